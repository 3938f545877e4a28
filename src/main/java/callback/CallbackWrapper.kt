/*
 * Runnable whose action depends on taskId: 6 casts target to PreferenceTask and saves it, and
 * other ids do nothing.
 */
package callback

import task.PreferenceTask

class CallbackWrapper(
    @JvmField val taskId: Int,
    @JvmField val target: Any,
) : Runnable {
    override fun run() {
        when (taskId) {
            6 -> (target as PreferenceTask).save()
        }
    }
}
