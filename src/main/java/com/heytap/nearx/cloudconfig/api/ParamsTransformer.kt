/*
 * A single method that maps a string parameter map to any result type.
 */
package com.heytap.nearx.cloudconfig.api

/** Rewrites the params of a query; T is the rewritten map. */
interface ParamsTransformer<T> {
    fun transform(params: Map<String, String>): T
}
