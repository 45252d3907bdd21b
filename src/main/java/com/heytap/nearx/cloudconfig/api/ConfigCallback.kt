/*
 * Receives a loaded config, an error with a message and cause, or a bare failure.
 */
package com.heytap.nearx.cloudconfig.api

interface ConfigCallback<T> {
    fun onConfigLoaded(target: T)

    fun onError(message: String, exception: Throwable)

    fun onFailure(exception: Throwable)
}
