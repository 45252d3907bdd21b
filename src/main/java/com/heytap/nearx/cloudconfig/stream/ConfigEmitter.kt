package com.heytap.nearx.cloudconfig.stream

/**
 * A stream of values for one subscriber. Values and errors given to emit and emitError reach the
 * subscriber, on the scheduler when subscribeOn set one.
 */
class ConfigEmitter<T> private constructor(
    private val onSubscribe: OnSubscribe<T>,
    private val onDispose: () -> Unit
) {

    private var scheduler: Scheduler? = null

    @Volatile
    private var subscriber: ((T) -> Unit)? = null

    @Volatile
    private var errorSubscriber: ((Throwable) -> Unit)? = null

    fun subscribeOn(scheduler: Scheduler): ConfigEmitter<T> {
        this.scheduler = scheduler
        return this
    }

    /**
     * The returned emitter (of the caller's type) hands on each non-null result of transform, and
     * this emitter's errors; disposing it disposes this one.
     */
    @Suppress("unchecked_cast")
    fun <R> map(transform: (T) -> Any?): R? {
        lateinit var mapped: ConfigEmitter<Any>
        mapped = ConfigEmitter({ next ->
            subscribe({ value -> transform(value)?.let(next) }, mapped::emitError)
        }, ::dispose)
        return mapped as R
    }

    fun emit(value: T) {
        subscriber?.let { next -> schedule { next(value) } }
    }

    fun emitError(e: Throwable) {
        errorSubscriber?.let { onError -> schedule { onError(e) } }
    }

    fun subscribe(subscriber: (T) -> Unit, onError: (Throwable) -> Unit) {
        this.subscriber = subscriber
        errorSubscriber = onError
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
