/*
 * Holds the two maps as given and hands the same maps back through tags() and params().
 */
package com.heytap.nearx.cloudconfig.stat

/** Statistics(tags, params): what every event of the source carries. */
class Statistics(private val tags: Map<String, String>, private val params: Map<String, String>) {

    fun tags() = tags

    fun params() = params
}
