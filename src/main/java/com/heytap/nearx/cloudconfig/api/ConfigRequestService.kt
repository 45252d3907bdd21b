/*
 * Joins the ids with commas, encodes the list as one query value, and returns the reply as text,
 * passing an empty map with the request.
 */
package com.heytap.nearx.cloudconfig.api

import com.heytap.nearx.net.NetworkClient
import java.net.URLEncoder

/** ConfigRequestService(networkClient, serverUrl): asks the config server which versions it holds. */
class ConfigRequestService(private val networkClient: NetworkClient, private val serverUrl: String) {

    fun checkUpdate(ids: List<String>): String {
        val query = URLEncoder.encode(ids.joinToString(","), "UTF-8")
        // Kotlin's String(ByteArray) decodes as UTF-8.
        return String(networkClient.get("$serverUrl/config/versions?ids=$query", mapOf()))
    }
}
