/*
 * Strategies live in an immutable map that each load swaps in whole, so a reader sees either the
 * old table or the new one. Connect counts live in a concurrent map keyed by each ip's normal
 * form. create is the only way to build one, and init must be called before strategies exist and
 * before reloads follow config changes.
 */
package com.heytap.ipswitcher.config

import com.heytap.common.Logger
import com.heytap.ipswitcher.IpStrategy
import com.heytap.nearx.cloudconfig.CloudConfig
import com.heytap.nearx.cloudconfig.bean.RequestBuilder
import com.heytap.nearx.cloudconfig.observable.CoreEntityProvider
import com.heytap.nearx.taphttp.core.HeyCenter
import java.net.InetAddress
import java.util.concurrent.ConcurrentHashMap

/**
 * The host strategies of the cloud config's database config CONFIG_ID (rows of host and strategy),
 * reloaded whenever that config's state changes, and the ip weights: an ip weighs as many as the
 * connects recorded to it, whichever way an IPv6 literal is written.
 */
class IpConfig private constructor(private val cloudConfig: CloudConfig, private val logger: Logger?) :
  IpStrategy.IpStrategyCache {

  /**
   * Volatile, so a map swapped in by a reload on another thread reaches readers without locking.
   */
  @Volatile
  private var strategies = mapOf<String, String>()
  private val connects = ConcurrentHashMap<String, Int>()

  override fun init() {
    load()
    // The observer ignores the state code and reloads on every change, requested and failed
    // included. Each init registers another observer.
    cloudConfig.configState(CONFIG_ID).register { load() }
  }

  override fun recordConnected(ip: String) {
    // merge starts an unseen ip at 1 and adds 1 atomically, so concurrent records are not lost.
    connects.merge(normalForm(ip), 1, Int::plus)
  }

  /**
   * An ip never recorded weighs 0.
   */
  override fun getWeight(ip: String) = connects[normalForm(ip)] ?: 0

  /**
   * An IPv6 literal in Java's form (::1 as 0:0:0:0:0:0:0:1). Java takes a string that starts with a
   * hex digit or ':' and holds a ':' as an IPv6 literal or rejects it, so nothing is looked up;
   * anything else, "" too, stays as it is.
   */
  private fun normalForm(ip: String) =
    if (':' in ip && (ip[0] == ':' || Character.digit(ip[0], 16) >= 0)) {
      // A malformed literal throws and is kept as written. "::1" and "0:0:0:0:0:0:0:1" both count
      // under the second.
      runCatching { InetAddress.getByName(ip).hostAddress }.getOrDefault(ip)
    } else {
      ip
    }

  override fun getStrategy(host: String, refresh: Boolean): String? {
    // refresh reloads synchronously on the calling thread before the lookup.
    if (refresh) load()
    return strategies[host]
  }

  private fun load() {
    // No provider gives an empty table, so every getStrategy returns null. getValue throws when a
    // row lacks host or strategy, which ends the load with the earlier table kept. A repeated host
    // keeps its last row's strategy.
    val provider = cloudConfig.entityProvider(CONFIG_ID, 0) as CoreEntityProvider?
    strategies = provider?.query(RequestBuilder(CONFIG_ID)).orEmpty()
      .associate { it.columns.getValue("host") to it.columns.getValue("strategy") }
    logger?.d(TAG, "ip strategies $strategies")
  }

  companion object {
    private const val TAG = "IpConfig"
    const val CONFIG_ID = "ip_strategy"

    fun create(appId: String, center: HeyCenter, cloudConfig: CloudConfig): IpStrategy.IpStrategyCache =
      IpConfig(cloudConfig, center.getLogger())
  }
}
