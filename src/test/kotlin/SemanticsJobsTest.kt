/*
 * Tests the semantics and hover tasks. Task 2 replays a stored hover exit, task 3 lays a view out
 * and schedules one pass, and task 18 turns tree changes into session calls. The session records
 * those calls as strings in events, so each test compares one ordered list.
 */
import android.app.Activity
import android.os.Looper
import android.view.MotionEvent
import app.dispatch.RunnableDispatcher
import capture.SemanticsTreeUpdater
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import platform.AndroidComposeView
import platform.LayoutDelegate
import semantics.SemanticsKeys
import semantics.SemanticsNode
import text.TextItem

@RunWith(RobolectricTestRunner::class)
class SemanticsJobsTest {
    private val events = ArrayList<String>()
    private val session = object : SemanticsTreeUpdater.CaptureSession {
        override fun appeared(id: Int) { events += "appeared $id" }
        override fun disappeared(id: Int) { events += "disappeared $id" }
        override fun textChanged(id: Int, text: String) { events += "text $id $text" }
    }

    /**
     * Each node carries a single text item, "t" followed by its id.
     */
    private fun node(id: Int) = SemanticsNode(id).apply { config.props[SemanticsKeys.text] = listOf(TextItem("t$id")) }

    /**
     * A hover event at the origin with the given action.
     */
    private fun hover(action: Int) = MotionEvent.obtain(0, 0, action, 0f, 0f, 0)

    @Test
    fun task2SendsStoredHoverExit() {
        val view = AndroidComposeView(context)
        var seen: Int? = null
        // The listener returns true, and seen records which action arrived.
        view.setOnHoverListener { _, event -> seen = event.actionMasked; true }
        view.hoverExitPending = true
        view.lastHoverEvent = hover(MotionEvent.ACTION_HOVER_EXIT)
        dispatch(2, view)
        assertEquals(MotionEvent.ACTION_HOVER_EXIT, seen)
        assertFalse(view.hoverExitPending)
    }

    @Test
    fun task2ThrowsWithoutStoredHoverExitAndLeavesFlagCleared() {
        val view = AndroidComposeView(context).apply { hoverExitPending = true }
        // With no stored event the task throws NullPointerException, and the flag is already
        // cleared.
        assertThrows(NullPointerException::class.java) { RunnableDispatcher(2, view).run() }
        assertFalse(view.hoverExitPending)
        view.hoverExitPending = true
        view.lastHoverEvent = hover(MotionEvent.ACTION_HOVER_ENTER)
        // A stored event that is not an exit gives IllegalStateException, again with the flag
        // cleared.
        assertThrows(IllegalStateException::class.java) { RunnableDispatcher(2, view).run() }
        assertFalse(view.hoverExitPending)
    }

    @Test
    fun task3LaysOutAndSchedulesOneSemanticsPass() {
        // Bounds of 100 by 50, which measureAndLayout measures at exactly.
        val view = AndroidComposeView(context).apply { layout(0, 0, 100, 50) }
        view.semanticsOwner.root().children += node(1)
        val delegate = LayoutDelegate(view, SemanticsTreeUpdater(view, session)).apply { layoutPending = true }
        dispatch(3, delegate)
        // The second dispatch finds no layout pending and hasChanges already set, so no second
        // pass is queued.
        dispatch(3, delegate)
        assertEquals(100, view.measuredWidth)
        assertFalse(delegate.layoutPending)
        assertTrue(delegate.updater.hasChanges)
        // Until it is attached, the view holds its posted pass in its own queue; attaching and
        // idling runs it once.
        Robolectric.buildActivity(Activity::class.java).setup().get().setContentView(view)
        shadowOf(Looper.getMainLooper()).idle()
        // The pass reports the appearance first, then node 1's text.
        assertEquals(listOf("appeared 1", "text 1 t1"), events)
        assertFalse(delegate.updater.hasChanges)
    }

    @Test
    fun task18ReportsTreeChanges() {
        val view = AndroidComposeView(context)
        val children = view.semanticsOwner.root().children
        (1..9).mapTo(children, ::node)
        val updater = SemanticsTreeUpdater(view, session).apply { hasChanges = true }
        dispatch(18, updater)
        // All appearances come before any text, because previousSnapshot starts with no children.
        assertEquals((1..9).map { "appeared $it" } + (1..9).map { "text $it t$it" }, events)
        assertFalse(updater.hasChanges)
        events.clear()
        children[0].config.props[SemanticsKeys.text] = listOf(TextItem("new"))
        children.removeAt(1)
        children += node(10)
        dispatch(18, updater)
        // Appearances come first, then disappearances, then text for changed or new nodes only;
        // nodes 3 to 9 are unchanged and send nothing.
        assertEquals(listOf("appeared 10", "disappeared 2", "text 1 new", "text 10 t10"), events)
    }

    @Test
    fun task18DoesNothingWhenDisabled() {
        val view = AndroidComposeView(context)
        view.semanticsOwner.root().children += node(1)
        val updater = SemanticsTreeUpdater(view, null).apply { hasChanges = true }
        dispatch(18, updater)
        // Without a session the pass is skipped: hasChanges stays set and no snapshot is stored.
        assertTrue(updater.hasChanges)
        assertNull(updater.previousNodes[1])
    }
}
