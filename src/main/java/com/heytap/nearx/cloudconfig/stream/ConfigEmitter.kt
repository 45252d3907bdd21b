/*
 * Subscribers are value and error handler pairs in a copy-on-write list, so emitting may go on
 * while another thread subscribes or removes one. Every subscribe adds its pair and then calls
 * onSubscribe with emit, so what the source sends then reaches all current subscribers, not just
 * the new one. Delivery goes through the scheduler when subscribeOn set one, and otherwise runs on
 * the emitting thread.
 */
package com.heytap.nearx.cloudconfig.stream

import java.util.concurrent.CopyOnWriteArrayList

/**
 * A stream of values for its subscribers. Values and errors given to emit and emitError reach every
 * subscriber, on the scheduler when subscribeOn set one.
 */
class ConfigEmitter<T> private constructor(
    private val onSubscribe: OnSubscribe<T>,
    private val onDispose: () -> Unit
) {

    private var scheduler: Scheduler? = null

    private val subscribers = CopyOnWriteArrayList<Pair<(T) -> Unit, (Throwable) -> Unit>>()

    fun subscribeOn(scheduler: Scheduler): ConfigEmitter<T> {
        this.scheduler = scheduler
        return this
    }

    /**
     * The returned emitter (of the caller's type) hands on each non-null result of transform, and
     * this emitter's errors; disposing it removes only its own subscriber from this emitter, and
     * disposes this one when none is left.
     */
    @Suppress("unchecked_cast")
    fun <R> map(transform: (T) -> Any?): R? {
        // mapped is lateinit because next and the two lambdas below capture it before it exists;
        // next is kept so the dispose action can find its pair by identity.
        lateinit var mapped: ConfigEmitter<Any>
        val next: (T) -> Unit = { value -> transform(value)?.let(mapped::emit) }
        // Only a subscribe to mapped subscribes next here, so nothing is transformed before then.
        mapped = ConfigEmitter({ subscribe(next, mapped::emitError) }) {
            subscribers.removeIf { it.first === next }
            if (subscribers.isEmpty()) dispose()
        }
        return mapped as R
    }

    fun emit(value: T) {
        subscribers.forEach { (next, _) -> schedule { next(value) } }
    }

    fun emitError(e: Throwable) {
        subscribers.forEach { (_, onError) -> schedule { onError(e) } }
    }

    fun subscribe(subscriber: (T) -> Unit, onError: (Throwable) -> Unit) {
        subscribers.add(subscriber to onError)
        onSubscribe.call(::emit)
    }

    /** Runs onDispose, which stops whatever emits into this emitter. */
    fun dispose() {
        onDispose()
    }

    private fun schedule(task: () -> Unit) {
        scheduler?.schedule(task) ?: task()
    }

    companion object {
        fun <T> create(onSubscribe: OnSubscribe<T>, onDispose: () -> Unit): ConfigEmitter<T> =
            ConfigEmitter(onSubscribe, onDispose)
    }
}
