/*
 * Holds one optional Runnable; task 15 runs it once and then clears it.
 */
package activity

class PendingRunnableHolder {
    @JvmField var pendingRunnable: Runnable? = null
}
