/*
 * Resolves host names with the system resolver and caches non-empty answers per host and tag for
 * 60 seconds.
 */
package com.heytap.httpdns.allnet

import java.net.InetAddress
import java.util.concurrent.ConcurrentHashMap
import okhttp3.httpdns.IpInfo

object DnsUnitRegistry {

  private const val TTL = 60L
  private val cache = ConcurrentHashMap<Pair<String, String?>, List<IpInfo>>()

  /**
   * Resolves the host with the system resolver. With useCache, an unexpired answer for the same
   * host and tag is returned instead.
   */
  fun lookup(host: String, tag: String?, useCache: Boolean): List<IpInfo> {
    val now = System.currentTimeMillis()
    if (useCache) {
      // A cached list is used only if every entry is unexpired, so a single stale ip makes the
      // whole host resolve again.
      cache[host to tag]?.takeIf { list -> list.all { it.expire > now } }?.let { return it }
    }
    // A failed lookup gives an empty list. It is returned but not cached, so the next call tries
    // again.
    val ipList = runCatching { InetAddress.getAllByName(host) }.getOrDefault(emptyArray())
      .map { IpInfo(host, ttl = TTL, ip = it.hostAddress, expire = now + TTL * 1000) }
    if (ipList.isNotEmpty()) cache[host to tag] = ipList
    return ipList
  }
}
