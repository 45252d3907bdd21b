// Stands in for the HTTP stack's lookup request: the host, its tag, whether it is a retry, and the
// values the host and the interceptors put on it.
package com.heytap.common.bean

import java.util.concurrent.ConcurrentHashMap

class DnsRequest(host: String, private val tag: String? = null, private val retry: Boolean = false) {

  private val hostAddress = Address(host)
  private val values = ConcurrentHashMap<String, Any>()

  fun address() = hostAddress

  fun tag() = tag

  fun isRetry() = retry

  fun put(key: String, value: Any) {
    values[key] = value
  }

  operator fun get(key: String): Any? = values[key]

  fun getBoolean(key: String, default: Boolean) = values[key] as? Boolean ?: default

  class Address(private val host: String) {
    fun host() = host
  }
}
