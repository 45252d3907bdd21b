package com.heytap.ipswitcher.config

import com.heytap.common.Logger
import com.heytap.ipswitcher.IpStrategy
import com.heytap.nearx.cloudconfig.CloudConfig
import com.heytap.nearx.cloudconfig.bean.RequestBuilder
import com.heytap.nearx.cloudconfig.observable.CoreEntityProvider
import com.heytap.nearx.taphttp.core.HeyCenter
import java.util.concurrent.ConcurrentHashMap

/**
 * The host strategies of the cloud config's database config CONFIG_ID (rows of host and strategy),
 * and the ip weights: an ip weighs as many as the connects recorded to it.
 */
class IpConfig private constructor(private val cloudConfig: CloudConfig, private val logger: Logger?) :
  IpStrategy.IpStrategyCache {

  @Volatile
  private var strategies = mapOf<String, String>()
  private val connects = ConcurrentHashMap<String, Int>()

  override fun init() {
    load()
  }

  override fun recordConnected(ip: String) {
    connects.merge(ip, 1, Int::plus)
  }

  override fun getWeight(ip: String) = connects[ip] ?: 0

  override fun getStrategy(host: String, refresh: Boolean): String? {
    if (refresh) load()
    return strategies[host]
  }

  private fun load() {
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
