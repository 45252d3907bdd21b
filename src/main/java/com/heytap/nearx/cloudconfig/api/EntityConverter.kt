/*
 * A fun interface, so a lambda can convert T to R, returning null to give no value.
 */
package com.heytap.nearx.cloudconfig.api

fun interface EntityConverter<T, R> {
    fun convert(value: T): R?
}
