/*
 * Keeps a list of Runnables that notifyObservers runs in list order on the calling thread.
 */
package activity

class ObserverNotifier {
    @JvmField val observers = ArrayList<Runnable>()

    companion object {
        @JvmStatic
        fun notifyObservers(notifier: ObserverNotifier) {
            notifier.observers.forEach { it.run() }
        }
    }
}
