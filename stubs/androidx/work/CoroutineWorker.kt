// Stand-in for androidx.work.CoroutineWorker (an AAR, minified): its job and the future whose cancelling cancels the job.
package androidx.work

import kotlinx.coroutines.Job
import java.util.concurrent.CompletableFuture

/**
 * Unlike androidx.work's abstract CoroutineWorker, takes no arguments.
 */
class CoroutineWorker {
    @JvmField val job = Job()
    @JvmField val future = CompletableFuture<Any?>()

    companion object {
        @JvmStatic
        fun a(worker: CoroutineWorker) {
            if (worker.future.isCancelled) worker.job.cancel(null)
        }
    }
}
