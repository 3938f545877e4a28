/*
 * A View that carries a semantics tree rooted at node 0, plus the hover state that task 2
 * consumes.
 */
package platform

import android.content.Context
import android.view.MotionEvent
import android.view.View
import semantics.SemanticsNode
import semantics.SemanticsOwner

class AndroidComposeView(context: Context) : View(context) {
    @JvmField var hoverExitPending = false
    @JvmField var lastHoverEvent: MotionEvent? = null
    @JvmField val semanticsOwner = SemanticsOwner(SemanticsNode(0))

    /**
     * Goes through View.dispatchHoverEvent, so an OnHoverListener set on the view receives the
     * event.
     */
    fun sendHoverEvent(event: MotionEvent) {
        dispatchHoverEvent(event)
    }

    /** Measures and lays the view out at its current bounds when [force] is set or a layout was requested. */
    fun measureAndLayout(force: Boolean) {
        if (force || isLayoutRequested) {
            // EXACTLY specs at the current width and height keep the size. Laying out at the same
            // bounds then clears the pending layout request.
            measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
            layout(left, top, right, bottom)
        }
    }
}
