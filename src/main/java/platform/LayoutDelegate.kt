/*
 * Tracks a pending layout for a view and schedules semantics passes through the view's queue.
 */
package platform

import app.dispatch.RunnableDispatcher
import capture.SemanticsTreeUpdater

class LayoutDelegate(@JvmField val view: AndroidComposeView, @JvmField val updater: SemanticsTreeUpdater) {
    @JvmField var layoutPending = false

    fun checkForSemanticsChanges() {
        // Guarding on hasChanges means repeated calls before task 18 runs post only one pass.
        if (!updater.hasChanges) {
            updater.hasChanges = true
            view.post(RunnableDispatcher(18, updater))
        }
    }
}
