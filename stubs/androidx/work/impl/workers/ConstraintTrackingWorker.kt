// Stand-in for androidx.work's ConstraintTrackingWorker (an AAR, minified): starts the work request that it tracks.
package androidx.work.impl.workers

import request.WorkerRequest

class ConstraintTrackingWorker(@JvmField val request: WorkerRequest) {
    companion object {
        @JvmStatic
        fun b(worker: ConstraintTrackingWorker) = a(worker.request)

        /** Runs the request's work and completes its result with what the work returned, or with its failure. */
        @JvmStatic
        fun a(request: WorkerRequest) {
            // Checks no constraints; WorkManager's worker waits until they are met.
            try {
                request.result.complete(request.work.call())
            } catch (e: Exception) {
                request.result.completeExceptionally(e)
            }
        }
    }
}
