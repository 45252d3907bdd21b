// Stands in for the HTTP stack's weighted shuffle of an ip list.
package com.heytap.common.util

import kotlin.random.Random
import okhttp3.httpdns.IpInfo

/**
 * Reorders the list in place: each place is drawn from the ips left, with odds by weight(ip).
 * Ips of weight 0 keep their order behind the others.
 */
fun MutableList<IpInfo>.randomWeight(weight: (String) -> Int) {
  val left = mapTo(mutableListOf()) { it to maxOf(weight(it.ip), 0) }
  clear()
  while (left.isNotEmpty()) {
    var draw = Random.nextInt(maxOf(left.sumOf { it.second }, 1))
    val index = left.indexOfFirst { draw -= it.second; draw < 0 }
    add(left.removeAt(maxOf(index, 0)).first)
  }
}
