// Stands in for the HTTP stack's lookup interceptor: one stage of the host's lookup chain.
package com.heytap.common.interceptor

import com.heytap.common.bean.DnsRequest
import com.heytap.common.bean.DnsResponse

interface LookupInterceptor {

  fun intercept(chain: Chain): DnsResponse

  interface Chain {
    fun request(): DnsRequest

    fun proceed(request: DnsRequest): DnsResponse
  }
}
