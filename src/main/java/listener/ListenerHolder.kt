/*
 * Runs the held listener on the calling thread, or does nothing when it is null.
 */
package listener

class ListenerHolder(@JvmField var listener: Runnable?) {
    companion object {
        @JvmStatic
        fun dispatch(holder: ListenerHolder) {
            holder.listener?.run()
        }
    }
}
