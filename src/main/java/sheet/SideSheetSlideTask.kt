/*
 * Collects side-sheet settle requests into a single posted task 21.
 */
package sheet

import android.view.View
import app.dispatch.RunnableDispatcher

class SideSheetSlideTask(@JvmField val view: View, @JvmField val behavior: Any) {
    @JvmField var targetState = 0
    @JvmField var pending = false

    fun settle(state: Int) {
        targetState = state
        // Later calls made before the post runs only replace targetState, so the queued task sees
        // the latest value.
        if (!pending) {
            pending = true
            view.post(RunnableDispatcher(21, this))
        }
    }
}
