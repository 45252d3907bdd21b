/*
 * Connects an IP strategy to the central HeyCenter. initConfig registers this object for events,
 * builds and initialises the strategy cache, and creates the stat reporter. addInterceptors
 * installs a StrategyInterceptor that calls back into weightOf and resolveStrategy. TCP
 * connect-start events feed the connected IP back into the cache. Both fields are volatile and
 * stay null until initConfig runs, so readers fall back to defaults before then.
 */
package com.heytap.ipswitcher

import com.heytap.common.Event
import com.heytap.common.api.EventListener
import com.heytap.common.api.EventStatus
import com.heytap.ipswitcher.config.IpConfig
import com.heytap.nearx.cloudconfig.CloudConfig
import com.heytap.nearx.taphttp.core.HeyCenter
import com.heytap.nearx.taphttp.statitics.HttpStatHelper
import com.heytap.nearx.taphttp.statitics.StatisticCallback
import java.net.InetSocketAddress

@Suppress("unused")
class IpSwitcher : EventListener, IpStrategy {

  @Volatile
  private var strategyCache: IpStrategy.IpStrategyCache? = null

  @Volatile
  private var statHandler: IpStatReporter? = null

  override fun initConfig(cloudConfig: CloudConfig, center: HeyCenter, appId: String) {
    center.registerEvent(this)
    strategyCache = IpConfig.create(appId, center, cloudConfig).apply { init() }
    statHandler =
      IpStatReporter(
        center.getContext(),
        HttpStatHelper.APP_CODE,
        statistics = center.getComponent(StatisticCallback::class.java),
        logger = center.getLogger()
      )
  }

  override fun addInterceptors(center: HeyCenter) {
    center.addLookupInterceptors(StrategyInterceptor(this, center.getLogger()))
  }

  override fun onEvent(event: Event, status: EventStatus, vararg args: Any) {
    when (event) {
      Event.TCP_CONNECT_START -> {
        // Ignores events whose first argument is not a socket address, including events with no
        // arguments.
        if (args.isEmpty() || args[0] !is InetSocketAddress) return
        val address = args[0] as InetSocketAddress
        val ip = address.address?.hostAddress.orEmpty()
        strategyCache?.recordConnected(ip)

        statHandler?.reportEvent(
          "10002",
          "host" to (address.address?.hostName.orEmpty()),
          "address" to ip
        )
      }
      else -> {
      }
    }
  }

  fun weightOf(ip: String): Int {
    return if (ip.isEmpty()) {
      0
    } else {
      strategyCache?.getWeight(ip) ?: 0
    }
  }

  /**
   * Before initConfig this yields "default"; an empty string from the cache is passed through
   * unchanged.
   */
  fun resolveStrategy(host: String): String {
    return strategyCache?.getStrategy(host, false) ?: "default"
  }

  fun getStatHandler(): IpStatReporter? = statHandler

}
