// Stands in for the HTTP stack's lookup answer: the ip list, a result code and the strategy applied.
package com.heytap.common.bean

import okhttp3.httpdns.IpInfo

class DnsResponse private constructor(
  private val request: DnsRequest,
  val code: Int,
  val strategy: Any?,
  private val ipList: MutableList<IpInfo>?
) {

  fun ipList() = ipList

  fun newBuilder() = Builder(request).code(code).strategy(strategy).ipList(ipList)

  class Builder(private val request: DnsRequest) {
    private var code = 0
    private var strategy: Any? = null
    private var ipList: MutableList<IpInfo>? = null

    fun ipList(ipList: MutableList<IpInfo>?) = apply { this.ipList = ipList }

    fun code(code: Int) = apply { this.code = code }

    fun strategy(strategy: Any?) = apply { this.strategy = strategy }

    fun build() = DnsResponse(request, code, strategy, ipList)
  }
}
