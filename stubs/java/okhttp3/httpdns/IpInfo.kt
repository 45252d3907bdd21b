// Stands in for the HTTP stack's ip entry of a host: its source, lifetime and addresses.
package okhttp3.httpdns

import java.net.InetAddress
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Holds a host address entry, resolving a non-empty ip on construction.
 */
class IpInfo(
  val host: String,
  val dnsType: Int = 0,
  val ttl: Long = 0,
  val carrier: String = "",
  val ip: String = "",
  val port: Int = 0,
  val weight: Int = 0,
  val dnUnitSet: String = "",
  val failCount: Int = 0,
  val failTime: Long = 0,
  val failMsg: String? = null,
  val expire: Long = 0
) {

  var inetAddressList: CopyOnWriteArrayList<InetAddress>? =
    if (ip.isEmpty()) null else CopyOnWriteArrayList(listOf(InetAddress.getByName(ip)))

  var inetAddress: InetAddress? = inetAddressList?.first()

  override fun toString() = ip
}
