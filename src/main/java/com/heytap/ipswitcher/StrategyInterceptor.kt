/*
 * Post-processes the DNS response from the rest of the chain according to a per-host IP strategy.
 * The strategy string from IpSwitcher builds a StrategyMatcher, the response's IPs are reordered
 * by weight, and each IpInfo is copied with only the addresses the matcher keeps. The result code
 * starts at 100 and becomes 120 when the strategy is empty, the response has no IPs, or nothing
 * survives filtering.
 */
package com.heytap.ipswitcher

import com.heytap.common.Logger
import com.heytap.common.bean.DnsResponse
import com.heytap.common.interceptor.LookupInterceptor
import com.heytap.common.util.randomWeight
import com.heytap.ipswitcher.strategy.StrategyMatcher
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.httpdns.IpInfo

internal class StrategyInterceptor(private val switcher: IpSwitcher, private val logger: Logger?) : LookupInterceptor {

  private val TAG = "StrategyInterceptor"
  private val STRATEGY_MISS = 120

  override fun intercept(chain: LookupInterceptor.Chain): DnsResponse {
    val request = chain.request()
    // Proceeds first, so the strategy only acts on addresses that the downstream interceptors
    // resolved.
    val response = chain.proceed(request)

    val sourceStrategy = switcher.resolveStrategy(request.address().host())
    // build strategy
    var strategyRspCode = 100
    if (sourceStrategy.isEmpty()) {
      strategyRspCode = STRATEGY_MISS
      switcher.getStatHandler()?.reportEvent(
        "strategy_unknown",
        "host" to request.address().host(),
        "strategy" to sourceStrategy
      )
    }
    val matcher = StrategyMatcher.Factory.create(sourceStrategy)
    val missInfo = if (strategyRspCode == STRATEGY_MISS) ",strategy miss match" else " "
    logger?.d(TAG, "the strategy of host ${request.address().host()} is $sourceStrategy $missInfo")

    // build new ipList
    val ipList = response.ipList()
    if (ipList.isNullOrEmpty()) {
      strategyRspCode = STRATEGY_MISS
      logger?.d(TAG, "unavailable host:${request.address().host()}, cannot get any ip address")
    } else {
      logger?.d(TAG, "before random weight: $ipList")
      // Weights come from IpSwitcher.weightOf, where an empty IP or an uninitialised cache gives
      // 0.
      ipList.randomWeight { switcher.weightOf(it) }
      logger?.d(TAG, "after random weight: $ipList")
    }

    // Runs even when ipList is null or empty, which gives an empty list and the miss code.
    val filteredIpList = filterByStrategy(ipList, matcher).toMutableList()

    if (filteredIpList.isEmpty()) {
      strategyRspCode = STRATEGY_MISS
      logger?.d(TAG, "unavailable host:${request.address().host()}, cannot get any ip address")
      switcher.getStatHandler()
        ?.reportEvent(
          "strategy_missed",
          "host" to request.address().host(),
          "strategy" to sourceStrategy
        )
    }

    return response.newBuilder()
      .code(strategyRspCode)
      .strategy(matcher)
      .ipList(filteredIpList)
      .build()
  }

  /**
   * Example: with two entries, where the matcher removes every address of the first and keeps one
   * of two in the second, the result is a one-element list whose inetAddress is that kept address.
   * Entries with a null address list are dropped as well.
   */
  private fun filterByStrategy(ipList: List<IpInfo>?, matcher: StrategyMatcher): List<IpInfo> {
    val newIpList = mutableListOf<IpInfo>()
    for (ipInfo in ipList.orEmpty()) {
      val inetAddressList = ipInfo.inetAddressList ?: continue
      val filteredInetAddressList = matcher.filter(inetAddressList)
      if (!filteredInetAddressList.isNullOrEmpty()) {
        val copyIpInfo = ipInfo.copyIpInfo()
        copyIpInfo.inetAddressList = CopyOnWriteArrayList(filteredInetAddressList)
        copyIpInfo.inetAddress = filteredInetAddressList.first()
        newIpList.add(copyIpInfo)
      }
    }
    return newIpList
  }

  private fun IpInfo.copyIpInfo(): IpInfo {
    return IpInfo(
      host,
      dnsType,
      ttl,
      carrier,
      ip,
      port,
      weight,
      dnUnitSet,
      failCount,
      failTime,
      failMsg,
      expire
    )
  }
}
