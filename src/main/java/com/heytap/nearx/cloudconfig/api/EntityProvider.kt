/*
 * Returns one list per request; IpConfig reads host and strategy rows from one.
 */
package com.heytap.nearx.cloudconfig.api

import com.heytap.nearx.cloudconfig.bean.RequestBuilder

/** Gives the entities of one config. */
interface EntityProvider<T> {
    fun query(requestBuilder: RequestBuilder): List<T>
}
