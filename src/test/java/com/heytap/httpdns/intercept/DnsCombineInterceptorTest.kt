package com.heytap.httpdns.intercept

import android.net.ConnectivityManager
import com.heytap.common.Logger
import com.heytap.common.api.DataStore
import com.heytap.common.bean.DnsRequest
import com.heytap.httpdns.config.DnsDependencies
import com.heytap.httpdns.config.DnsStrategyKeys.ENABLE_KEY
import com.heytap.httpdns.config.DnsStrategyKeys.FORCE_LOCAL_KEY
import com.heytap.httpdns.config.DnsStrategyKeys.CUR_NET_INFO
import com.heytap.nearx.taphttp.core.HeyCenter
import java.util.concurrent.Executors
import okhttp3.httpdns.IpInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class DnsCombineInterceptorTest {

  private fun lookup(enableIpUnit: Boolean, expire: Long, vararg keys: String): String {
    val context = RuntimeEnvironment.getApplication()
    val manager = context.getSystemService(ConnectivityManager::class.java)
    // The network's type name is forced to WIFI so the CUR_NET_INFO value recorded on the request
    // is predictable.
    ReflectionHelpers.setField(manager!!.activeNetworkInfo, "mTypeName", "WIFI")
    // The expiry is the cache knob: Long.MAX_VALUE keeps the entry valid, while 1 leaves it
    // expired.
    val store = DataStore().apply { put("localhost", listOf(IpInfo("localhost", ip = "::1", expire = expire))) }
    val dependencies = DnsDependencies(
      context, Logger(), context.getSharedPreferences("dns", 0), store, Executors.newSingleThreadExecutor()
    )
    val center = HeyCenter(context, null)
    center.addLookupInterceptors(DnsCombineInterceptor(DomainUnitLogic(dependencies), null, enableIpUnit))
    val request = DnsRequest("localhost").apply { keys.forEach { put(it, true) } }
    val response = center.lookup(request)
    // Packs the code, the addresses and the recorded network info into one string, so each case is
    // a single assertEquals.
    return "${response.code} ${response.ipList()} ${request[CUR_NET_INFO]}"
  }

  @Test
  fun eachBranch() {
    assertEquals("100 [::1] WIFI", lookup(false, Long.MAX_VALUE, ENABLE_KEY))
    // FORCE_LOCAL_KEY overrides ENABLE_KEY: the cached ::1 is ignored and no network info is
    // recorded.
    assertEquals("0 [127.0.0.1] null", lookup(true, Long.MAX_VALUE, FORCE_LOCAL_KEY, ENABLE_KEY))
    // With the IP-unit flag on and no keys set, the fallback address comes back with code 100
    // instead of 0.
    assertEquals("100 [127.0.0.1] null", lookup(true, Long.MAX_VALUE))
    assertEquals("0 [127.0.0.1] null", lookup(false, Long.MAX_VALUE))
    assertEquals("0 [127.0.0.1] WIFI", lookup(false, 1, ENABLE_KEY))
  }
}
