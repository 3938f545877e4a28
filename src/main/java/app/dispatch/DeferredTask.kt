/*
 * Single method that takes and returns nothing; the tests show task 1 calling it.
 */
package app.dispatch

/** A task that a caller hands to [RunnableDispatcher] (task 1) to run later. */
interface DeferredTask {
    fun execute()
}
