package com.heytap.nearx.cloudconfig.stream

interface OnSubscribe<T> {
    fun call(subscriber: (T) -> Unit)
}
