/*
 * ConfigEmitter calls call with its own emit, so the source pushes values through that function.
 */
package com.heytap.nearx.cloudconfig.stream

fun interface OnSubscribe<T> {
    fun call(subscriber: (T) -> Unit)
}
