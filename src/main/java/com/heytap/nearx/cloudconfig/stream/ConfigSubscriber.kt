/*
 * Implementers receive only errors, through onError, as a Throwable.
 */
package com.heytap.nearx.cloudconfig.stream

interface ConfigSubscriber {
    fun onError(e: Throwable)
}
