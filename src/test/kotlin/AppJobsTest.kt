/*
 * Robolectric tests for the app-level task ids of RunnableDispatcher. Each test builds a plain
 * target holding the state a task reads, posts the dispatcher with it and checks the effect once
 * the main looper is idle. The top-level helpers here, context and dispatch, are also used by the
 * other test classes. An id without its own case falls to a default that treats the target as a
 * View.
 */
import activity.ObserverNotifier
import activity.PendingRunnableHolder
import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
import android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.webkit.WebView
import android.widget.CheckBox
import app.dispatch.DeferredTask
import app.dispatch.RunnableDispatcher
import com.web2native.MainActivity
import data.AppDataHolder
import data.WebViewHolder
import executor.ExecutorHolder
import listener.ListenerHolder
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import resource.ResourceReleaser
import scroll.ScrollToHolder
import task.PreferenceTask
import textinput.PopupHolder
import textinput.PopupStateTask
import java.io.Closeable
import java.io.IOException
import java.io.InputStream

/**
 * The Robolectric application, used to build views, preferences and system services.
 */
val context get() = RuntimeEnvironment.getApplication()

/** Posts the dispatcher on the main looper, as a caller does, and runs it. */
fun dispatch(taskId: Int, target: Any) {
    Handler(Looper.getMainLooper()).post(RunnableDispatcher(taskId, target))
    // Running the main looper to idle means the assertions that follow see the posted task already
    // done.
    shadowOf(Looper.getMainLooper()).idle()
}

@RunWith(RobolectricTestRunner::class)
class AppJobsTest {
    @Test
    fun task0ClosesStreamQuietly() {
        var closed = false
        dispatch(0, object : InputStream() {
            override fun read() = -1
            // also sets the flag before the throw, so closed shows that close was called even
            // though it fails, and the test passes only if the task swallows the IOException.
            override fun close() = throw IOException().also { closed = true }
        })
        assertTrue(closed)
    }

    @Test
    fun task1RunsDeferredTask() {
        var ran = false
        dispatch(1, object : DeferredTask { override fun execute() { ran = true } })
        assertTrue(ran)
    }

    @Test
    fun task5RestoresScrollWithOrWithoutWebView() {
        // The WebView is not in any window; scrollY still records the scroll to 40.
        val data = AppDataHolder().apply { webView = WebView(context); scrollPosition = 40 }
        dispatch(5, ScrollToHolder(data))
        assertEquals(40, data.webView!!.scrollY)
        assertTrue(data.scrollRestored)
        val noView = AppDataHolder()
        // With no web view the task still marks the scroll as restored.
        dispatch(5, ScrollToHolder(noView))
        assertTrue(noView.scrollRestored)
    }

    @Test
    fun task6ClosesEachResourcePastOneThatThrows() {
        val closed = ArrayList<Int>()
        val releaser = ResourceReleaser()
        // The first resource records 1 and then throws; closed holding 1 and 2 in order shows the
        // second still closed.
        releaser.resources += listOf(Closeable { closed += 1; throw IOException() }, Closeable { closed += 2 })
        dispatch(6, releaser)
        assertEquals(listOf(1, 2), closed)
        assertTrue(releaser.resources.isEmpty())
    }

    @Test
    fun task10DispatchesToHeldListener() {
        var ran = false
        // The lambda becomes the held Runnable.
        dispatch(10, ListenerHolder { ran = true })
        assertTrue(ran)
    }

    @Test
    fun task15RunsAndClearsPendingRunnable() {
        var runs = 0
        val holder = PendingRunnableHolder().apply { pendingRunnable = Runnable { runs++ } }
        dispatch(15, holder)
        // The second dispatch finds null and does nothing, so runs stays 1.
        dispatch(15, holder)
        assertEquals(1, runs)
        assertNull(holder.pendingRunnable)
    }

    @Test
    fun task16NotifiesObserversInOrder() {
        val seen = ArrayList<Int>()
        val notifier = ObserverNotifier()
        // Order 1 then 2 shows the observers run in list order.
        notifier.observers += listOf(Runnable { seen += 1 }, Runnable { seen += 2 })
        dispatch(16, notifier)
        assertEquals(listOf(1, 2), seen)
    }

    @Test
    fun task17SavesPreferenceOnItsExecutor() {
        val queued = ArrayList<Runnable>()
        val preferences = context.getSharedPreferences("test", Context.MODE_PRIVATE)
        // The executor only queues, so nothing is written until the test runs the queue itself.
        dispatch(17, PreferenceTask(ExecutorHolder { queued += it }, preferences, "key", "value"))
        // Still null here, which proves task 17 went through executor instead of saving at once.
        assertNull(preferences.getString("key", null))
        queued.forEach { it.run() }
        assertEquals("value", preferences.getString("key", null))
    }

    @Test
    fun task22ClearsPendingFlag() {
        val holder = WebViewHolder().apply { pending = true }
        dispatch(22, holder)
        assertFalse(holder.pending)
    }

    @Test
    fun task23RecordsWhetherInBackground() {
        // setup takes the activity through create, start and resume, with its own task 28 already
        // posted.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        dispatch(23, activity)
        // With the default process list the activity counts as being in the foreground.
        assertFalse(activity.dataObject.isInBackground)
        val background = ActivityManager.RunningAppProcessInfo().apply { importance = IMPORTANCE_CACHED }
        // A list with only an unnamed cached entry makes the task report background.
        shadowOf(activity.getSystemService(ActivityManager::class.java)).setProcesses(listOf(background))
        dispatch(23, activity)
        assertTrue(activity.dataObject.isInBackground)
        // The app's own process decides, wherever it is listed.
        val own = ActivityManager.RunningAppProcessInfo(activity.packageName, 1, null).apply { importance = IMPORTANCE_FOREGROUND }
        // The app's foreground entry comes after the cached one, so the match is by name, not by
        // position.
        shadowOf(activity.getSystemService(ActivityManager::class.java)).setProcesses(listOf(background, own))
        dispatch(23, activity)
        assertFalse(activity.dataObject.isInBackground)
    }

    @Test
    fun task24CancelsNotificationOne() {
        val manager = context.getSystemService(NotificationManager::class.java)!!
        // Posts notification 1 with no tag; after task 24 the shadow counts no active
        // notifications.
        manager.notify(1, Notification())
        dispatch(24, manager)
        assertEquals(0, shadowOf(manager).size())
    }

    @Test
    fun task25ShowsPopup() {
        // The view starts GONE, so showing after the dispatch comes from task 25.
        val popup = PopupHolder(View(context).apply { visibility = View.GONE })
        dispatch(25, popup)
        assertTrue(popup.isPopupShowing())
    }

    @Test
    fun task26SyncsToggleWithPopup() {
        // A new View is VISIBLE, so the popup is showing; task 26 checks the box and records
        // wasShowing.
        val task = PopupStateTask(PopupHolder(View(context)), CheckBox(context))
        dispatch(26, task)
        assertTrue(task.toggle.isChecked)
        assertTrue(task.wasShowing)
    }

    @Test
    fun task28LoadsLaunchUrlThroughMainActivity() {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("file:///tmp/page.html"))
        // The URI reaches MainActivity as intent data, which onCreate copies into dataObject.url.
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // After idling, task 28 has loaded that URL into the web view.
        assertEquals("file:///tmp/page.html", shadowOf(activity.dataObject.webView).lastLoadedUrl)
    }

    @Test
    fun otherTaskShowsSoftKeyboardForViewOnly() {
        // Id 99 has no case, so the default takes the target as a View and shows the soft
        // keyboard.
        dispatch(99, View(context))
        assertTrue(shadowOf(context.getSystemService(InputMethodManager::class.java)).isSoftInputVisible)
        // Run directly, so the exception reaches the test: the default casts a String target to
        // View unchecked.
        assertThrows(ClassCastException::class.java) { RunnableDispatcher(-1, "not a view").run() }
    }
}
