/*
 * Wraps a strategy string made through the factory and filters a resolved address list by family,
 * keeping its order. toString returns the strategy, so logs show it.
 */
package com.heytap.ipswitcher.strategy

import java.net.Inet4Address
import java.net.Inet6Address
import java.net.InetAddress

/**
 * Keeps the addresses a host's strategy accepts: IPv4 for "ipv4", IPv6 for "ipv6", all otherwise.
 */
class StrategyMatcher private constructor(private val strategy: String) {

  /**
   * Matching is exact and case-sensitive: "IPv4" or null-like text falls to the else branch and
   * keeps every address.
   */
  fun filter(addresses: List<InetAddress>): List<InetAddress> = when (strategy) {
    "ipv4" -> addresses.filterIsInstance<Inet4Address>()
    "ipv6" -> addresses.filterIsInstance<Inet6Address>()
    else -> addresses
  }

  override fun toString() = strategy

  companion object Factory {
    fun create(strategy: String) = StrategyMatcher(strategy)
  }
}
