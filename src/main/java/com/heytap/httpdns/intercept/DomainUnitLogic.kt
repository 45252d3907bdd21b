/*
 * Pairs the active network's type name with the store's unexpired ips for the request's host. Both
 * are read fresh on every call.
 */
package com.heytap.httpdns.intercept

import android.content.Context
import android.net.ConnectivityManager
import com.heytap.common.bean.DnsRequest
import com.heytap.httpdns.config.DnsDependencies
import okhttp3.httpdns.IpInfo

class DomainUnitLogic(private val dependencies: DnsDependencies) {

  /**
   * The name of the current network (null without one) and the store's unexpired ips of the host.
   */
  @Suppress("DEPRECATION")
  fun lookup(address: DnsRequest.Address): Pair<String?, List<IpInfo>> {
    // activeNetworkInfo is deprecated, hence the Suppress, and it is null when no network is
    // active.
    val manager =
      dependencies.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val now = System.currentTimeMillis()
    // An ip whose expire equals now counts as expired.
    return manager.activeNetworkInfo?.typeName to
        dependencies.store.ipList(address.host()).filter { it.expire > now }
  }
}
