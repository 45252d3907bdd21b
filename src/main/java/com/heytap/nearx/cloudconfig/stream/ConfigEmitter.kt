package com.heytap.nearx.cloudconfig.stream

class ConfigEmitter<T> {

    fun subscribeOn(scheduler: Scheduler): ConfigEmitter<T> = throw UnsupportedOperationException("section 6")

    fun <R> map(transform: (T) -> Any?): R? = throw UnsupportedOperationException("section 6")

    fun emit(value: T): Unit = throw UnsupportedOperationException("section 6")

    fun emitError(e: Throwable): Unit = throw UnsupportedOperationException("section 6")

    companion object {
        fun <T> create(onSubscribe: OnSubscribe<T>, onDispose: () -> Unit): ConfigEmitter<T> =
            throw UnsupportedOperationException("section 6")
    }
}
