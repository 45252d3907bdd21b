/*
 * Chooses an IP list for a lookup from one of several sources, or defers to the next interceptor
 * in the chain. A forced-local flag on the request skips every source. Otherwise the request's
 * enable flag routes the lookup through DomainUnitLogic, the constructor flag routes it through
 * DnsUnitRegistry, and if neither is set the list is empty. Any non-empty list ends the chain here
 * with a response coded 100.
 */
package com.heytap.httpdns.intercept

import com.heytap.common.Logger
import com.heytap.common.bean.DnsResponse
import com.heytap.common.interceptor.DnsInterceptor
import com.heytap.common.interceptor.LookupInterceptor
import com.heytap.httpdns.allnet.DnsUnitRegistry
import com.heytap.httpdns.config.DnsStrategyKeys
import okhttp3.httpdns.IpInfo

class DnsCombineInterceptor(
  private val domainUnitLogic: DomainUnitLogic,
  private val logger: Logger?,
  private val enableIpUnit: Boolean
) :
  DnsInterceptor {

  companion object {
    private const val TAG = "DnsCombineInterceptor"
  }

  override fun intercept(chain: LookupInterceptor.Chain): DnsResponse {
    val request = chain.request()
    val force = request.getBoolean(DnsStrategyKeys.FORCE_LOCAL_KEY, false)
    val ipInfoList: List<IpInfo>? = if (force) {
      logger?.i(TAG, "domain force local dns")
      return chain.proceed(request)
    } else if (request.getBoolean(DnsStrategyKeys.ENABLE_KEY, false)) {
      logger?.i(TAG, "enter domain unit and ipList")
      val resultPair =
        domainUnitLogic.lookup(request.address())
      val netInfo = resultPair.first
      val ipRespList = resultPair.second
      // Stores the network info on the request object before that object proceeds down the chain
      // or is used to build the response below.
      netInfo?.let { request.put(DnsStrategyKeys.CUR_NET_INFO, it) }
      ipRespList
    } else if (enableIpUnit) {
      logger?.i(TAG, "dns unit ignore,for not in white list")
      DnsUnitRegistry.lookup(
        request.address().host(),
        request.tag(),
        !request.isRetry()
      )
    } else {
      logger?.i(TAG, "dns unit ignore,for not in white list and allnetHttpDnsEnable false")
      emptyList()
    }

    return if (ipInfoList.isNullOrEmpty()) {
      chain.proceed(request)
    } else {
      DnsResponse.Builder(chain.request())
        .ipList(ipInfoList.toMutableList())
        .code(100)
        .build()
    }
  }
}
