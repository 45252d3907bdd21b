// Stands in for the HTTP stack's host: it holds the context, logger and components, runs a lookup
// through its interceptors down to the system resolver, and tells its listeners of connect events.
package com.heytap.nearx.taphttp.core

import android.content.Context
import com.heytap.common.Event
import com.heytap.common.Logger
import com.heytap.common.api.EventListener
import com.heytap.common.api.EventStatus
import com.heytap.common.bean.DnsRequest
import com.heytap.common.bean.DnsResponse
import com.heytap.common.interceptor.DnsInterceptor
import com.heytap.common.interceptor.LookupInterceptor
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.httpdns.IpInfo

class HeyCenter(
  private val context: Context,
  private val logger: Logger?,
  private vararg val components: Any
) {

  private val listeners = CopyOnWriteArrayList<EventListener>()
  private val interceptors = CopyOnWriteArrayList<LookupInterceptor>()

  fun registerEvent(listener: EventListener) {
    listeners.add(listener)
  }

  fun getContext() = context

  fun getLogger() = logger

  fun <T> getComponent(type: Class<T>): T? = components.firstOrNull { type.isInstance(it) }?.let { type.cast(it) }

  fun addLookupInterceptors(vararg interceptor: LookupInterceptor) {
    interceptors.addAll(interceptor)
  }

  /**
   * The lookup interceptors in the order added, then the DNS interceptors, then the system resolver.
   */
  fun lookup(request: DnsRequest): DnsResponse {
    val chain = interceptors.filter { it !is DnsInterceptor } + interceptors.filterIsInstance<DnsInterceptor>()
    return RealChain(chain, 0, request).proceed(request)
  }

  fun connect(address: InetSocketAddress): Socket {
    sendEvent(Event.TCP_CONNECT_START, EventStatus.SUCCESS, address)
    val socket = Socket()
    try {
      socket.connect(address, CONNECT_TIMEOUT)
    } catch (e: IOException) {
      sendEvent(Event.TCP_CONNECT_END, EventStatus.FAILED, address, e)
      throw e
    }
    sendEvent(Event.TCP_CONNECT_END, EventStatus.SUCCESS, address)
    return socket
  }

  private fun sendEvent(event: Event, status: EventStatus, vararg args: Any) {
    listeners.forEach { it.onEvent(event, status, *args) }
  }

  private class RealChain(
    private val interceptors: List<LookupInterceptor>,
    private val index: Int,
    private val request: DnsRequest
  ) : LookupInterceptor.Chain {

    override fun request() = request

    override fun proceed(request: DnsRequest): DnsResponse {
      if (index < interceptors.size) {
        return interceptors[index].intercept(RealChain(interceptors, index + 1, request))
      }
      val host = request.address().host()
      val ipList = runCatching { InetAddress.getAllByName(host) }.getOrDefault(emptyArray())
        .mapTo(mutableListOf()) { IpInfo(host, ip = it.hostAddress) }
      return DnsResponse.Builder(request).ipList(ipList).build()
    }
  }

  companion object {
    private const val CONNECT_TIMEOUT = 3000
  }
}
