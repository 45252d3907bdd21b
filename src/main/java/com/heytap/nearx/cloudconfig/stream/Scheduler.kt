/*
 * The shared default wraps one single-thread executor, so tasks scheduled on it run one at a time,
 * in the order given, off the calling thread.
 */
package com.heytap.nearx.cloudconfig.stream

import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * Runs the work of a ConfigEmitter's subscriber off the emitting thread.
 */
class Scheduler private constructor(private val executor: Executor) {

    fun schedule(task: () -> Unit) {
        executor.execute(task)
    }

    companion object {
        private val default = Scheduler(Executors.newSingleThreadExecutor())

        fun defaultScheduler(): Scheduler = default
    }
}
