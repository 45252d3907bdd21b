/*
 * Declares how an ip strategy plugs into the HTTP center: it is set up from the cloud config and
 * app id, then adds its interceptors. The nested cache answers per-host strategies and per-ip
 * connect weights.
 */
package com.heytap.ipswitcher

import com.heytap.nearx.cloudconfig.CloudConfig
import com.heytap.nearx.taphttp.core.HeyCenter

interface IpStrategy {

  fun initConfig(cloudConfig: CloudConfig, center: HeyCenter, appId: String)

  fun addInterceptors(center: HeyCenter)

  /**
   * The host strategies and the ip weights that IpSwitcher reads.
   */
  interface IpStrategyCache {
    fun init()

    fun recordConnected(ip: String)

    fun getWeight(ip: String): Int

    fun getStrategy(host: String, refresh: Boolean): String?
  }
}
