/*
 * queryParams and extraParams return the live mutable maps, so callers can add to them directly.
 * putParam writes only to queryParams, and a repeated key keeps its last value.
 */
package com.heytap.nearx.cloudconfig.bean

/** RequestBuilder(configCode, host): a query on one config; queryParams are column filters. */
class RequestBuilder(private val configCode: String, private val host: String = "") {

    private val queryParams = mutableMapOf<String, String>()
    private val extraParams = mutableMapOf<String, String>()

    fun configCode() = configCode

    fun queryParams() = queryParams

    fun extraParams() = extraParams

    fun putParam(key: String, value: String) {
        queryParams[key] = value
    }

    fun host() = host

    override fun toString() = "RequestBuilder[$configCode, host=$host, query=$queryParams, extra=$extraParams]"
}
