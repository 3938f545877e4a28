/*
 * Tests the task ids whose targets are library classes: lifecycle, WorkManager, Material
 * components, installations and purchases. Each test builds the target with the fields the task
 * reads, dispatches it through the main looper and checks one visible effect. Views are laid out
 * first wherever a layout request must be seen.
 */
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.work.CoroutineWorker
import androidx.work.impl.workers.ConstraintTrackingWorker
import com.google.android.material.carousel.CarouselLayoutManager
import com.google.android.material.sidesheet.SideSheetBehavior
import com.google.android.material.textfield.TextInputLayout
import com.google.android.material.timepicker.f_2
import com.google.firebase.installations.FirebaseInstallations
import com.onesignal.common.threading.l_2
import com.onesignal.core.internal.purchases.impl.h
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import request.WorkerRequest
import sheet.SideSheetSlideTask
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class LibraryJobsTest {
    /**
     * Starts from a resumed registry with both sent flags cleared, the state in which task 7 has
     * something to send.
     */
    private fun resumedOwner() = ProcessLifecycleOwner().apply {
        pauseSent = false
        stopSent = false
        registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
    }

    /**
     * layout clears any pending request, so a later true isLayoutRequested comes from the task.
     */
    private fun laidOut(view: View) = view.apply { layout(0, 0, 10, 10) }

    @Test
    fun task7SendsPauseAndStop() {
        val owner = resumedOwner()
        dispatch(7, owner)
        // CREATED means both pause and stop were sent, since both counters are zero.
        assertEquals(Lifecycle.State.CREATED, owner.lifecycle.currentState)
        assertTrue(owner.stopSent)
    }

    @Test
    fun task7WaitsForResumedAndStartedComponents() {
        val resumed = resumedOwner().apply { resumedCounter = 1; startedCounter = 1 }
        dispatch(7, resumed)
        // A resumed component keeps the owner RESUMED, so nothing is sent.
        assertEquals(Lifecycle.State.RESUMED, resumed.lifecycle.currentState)
        val started = resumedOwner().apply { startedCounter = 1 }
        dispatch(7, started)
        // Started components alone allow the pause but hold back the stop.
        assertEquals(Lifecycle.State.STARTED, started.lifecycle.currentState)
        assertFalse(started.stopSent)
    }

    @Test
    fun task8CancelsJobOnceFutureIsCancelled() {
        val worker = CoroutineWorker()
        dispatch(8, worker)
        // The first dispatch must leave the job running while the future is still live.
        assertFalse(worker.job.isCancelled)
        worker.future.cancel(true)
        dispatch(8, worker)
        // Once the future is cancelled, the same task cancels the job.
        assertTrue(worker.job.isCancelled)
    }

    @Test
    fun task9RequestsCarouselLayout() {
        val view = laidOut(View(context))
        dispatch(9, CarouselLayoutManager(view))
        assertTrue(view.isLayoutRequested)
    }

    @Test
    fun task11RedrawsTimePicker() {
        val view = View(context)
        // Passes if the task invalidates the wrapped view.
        dispatch(11, f_2(view))
        assertTrue(shadowOf(view).wasInvalidated())
    }

    @Test
    fun task12GivesInstallationId() {
        val installations = FirebaseInstallations()
        dispatch(12, installations)
        // The task must give the installations object a non-null id.
        assertNotNull(installations.id)
    }

    @Test
    fun task13WakesWaiter() {
        val waiter = l_2()
        // The thread blocks on the latch until the task counts it down; join's five-second limit
        // makes a missing wake fail instead of hang.
        val woken = Thread { waiter.latch.await() }.apply { start() }
        dispatch(13, waiter)
        woken.join(5000)
        assertFalse(woken.isAlive)
    }

    @Test
    fun task14FindsNoPurchases() {
        val tracker = h()
        dispatch(14, tracker)
        // No purchases found gives an empty list, not null.
        assertEquals(emptyList<String>(), tracker.purchases)
    }

    @Test
    fun task19StartsTrackedWork() {
        val request = WorkerRequest { "done" }
        dispatch(19, ConstraintTrackingWorker(request))
        // get with a zero timeout throws unless the task has already completed the future with the
        // work's result.
        assertEquals("done", request.result.get(0, TimeUnit.SECONDS))
    }

    @Test
    fun task20CompletesResultWithFailure() {
        val request = WorkerRequest { throw IllegalStateException("failed") }
        dispatch(20, request)
        // A throwing work item must complete the future exceptionally rather than let the
        // exception escape.
        assertTrue(request.result.isCompletedExceptionally)
    }

    @Test
    fun task21SettlesSheet() {
        val behavior = SideSheetBehavior<View>().apply { h = 2 }
        // pending is preset to true, as settle would leave it.
        dispatch(21, SideSheetSlideTask(View(context), behavior).apply { targetState = 3; pending = true })
        // h changes from 2 to the task's targetState, 3.
        assertEquals(3, behavior.h)
    }

    @Test
    fun task21KeepsSettlingWhileDraggingAndIgnoresOtherStates() {
        val behavior = SideSheetBehavior<View>().apply { h = 1; i = SideSheetBehavior.DragHelper() }
        val task = SideSheetSlideTask(View(context), behavior).apply { targetState = 3 }
        dispatch(21, task)
        // With h at 1 and a helper that is not dragging, h stays unchanged and pending is cleared.
        assertEquals(1, behavior.h)
        assertFalse(task.pending)
        behavior.i!!.isDragging = true
        dispatch(21, task)
        // While dragging, the task leaves pending set and h still unchanged.
        assertTrue(task.pending)
        assertEquals(1, behavior.h)
    }

    @Test
    fun task27RelaysOutInnerView() {
        val layout = TextInputLayout(context, FrameLayout(context))
        // s is laid out first, so the request seen afterwards comes from task 27.
        laidOut(layout.s)
        dispatch(27, layout)
        assertTrue(layout.s.isLayoutRequested)
    }
}
