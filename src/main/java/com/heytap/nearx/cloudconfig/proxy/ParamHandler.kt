/*
 * Subclasses get the parameter's value, possibly null, and write it into the builder.
 */
package com.heytap.nearx.cloudconfig.proxy

import com.heytap.nearx.cloudconfig.bean.RequestBuilder

/** Puts the value of one query method parameter into the request. */
abstract class ParamHandler<T> {
    abstract fun apply(requestBuilder: RequestBuilder, value: T?)
}
