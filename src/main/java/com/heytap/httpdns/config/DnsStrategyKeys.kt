/*
 * The keys are compile-time constants, so every use inlines the string, and both sides must agree
 * on its exact text.
 */
package com.heytap.httpdns.config

/**
 * Keys of the values the host and the interceptors put on a lookup request.
 */
object DnsStrategyKeys {
  const val FORCE_LOCAL_KEY = "dns_force_local"
  const val ENABLE_KEY = "dns_domain_unit_enable"
  const val CUR_NET_INFO = "dns_cur_net_info"
}
