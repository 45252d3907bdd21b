/*
 * Being a fun interface, a lambda over the request and the found entities can serve as a resolver.
 */
package com.heytap.nearx.cloudconfig.observable

import com.heytap.nearx.cloudconfig.bean.RequestBuilder

/** Turns the entities a query found into the query's result. */
fun interface QueryResolver {
    fun resolve(requestBuilder: RequestBuilder, entities: List<Any?>): Any?
}
