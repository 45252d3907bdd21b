// Stands in for the HTTP stack's store of the ip lists it holds per host.
package com.heytap.common.api

import java.util.concurrent.ConcurrentHashMap
import okhttp3.httpdns.IpInfo

class DataStore {

  private val ipLists = ConcurrentHashMap<String, List<IpInfo>>()

  fun put(host: String, ipList: List<IpInfo>) {
    ipLists[host] = ipList
  }

  fun ipList(host: String): List<IpInfo> = ipLists[host].orEmpty()
}
