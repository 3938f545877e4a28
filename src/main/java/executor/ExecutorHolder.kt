/*
 * Executor that forwards every command, post included, unchanged to the wrapped executor.
 */
package executor

import java.util.concurrent.Executor

class ExecutorHolder(private val executor: Executor) : Executor {
    override fun execute(command: Runnable) = executor.execute(command)

    fun post(runnable: Runnable) = execute(runnable)
}
