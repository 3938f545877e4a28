/*
 * Work to run, plus the future that gets its result or its failure.
 */
package request

import java.util.concurrent.Callable
import java.util.concurrent.CompletableFuture

class WorkerRequest(@JvmField val work: Callable<Any?>) {
    @JvmField val result = CompletableFuture<Any?>()
}
