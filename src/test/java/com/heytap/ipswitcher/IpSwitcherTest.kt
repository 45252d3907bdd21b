/*
 * Wires IpSwitcher into a HeyCenter together with DnsCombineInterceptor. A strategy table is
 * stored as a SQLite cloud config, and four hosts are each cached as ::1 then 127.0.0.1. Lookups
 * show the switcher filtering addresses by each host's strategy. Successful connections raise an
 * address's weight so it sorts first, and a table loaded later through LocalConfigSource replaces
 * the first one. JUnit makes a new instance for every test, so the initialisers and the init block
 * rebuild the table and stores each time.
 */
package com.heytap.ipswitcher

import android.database.sqlite.SQLiteDatabase
import com.heytap.common.Logger
import com.heytap.common.api.DataStore
import com.heytap.common.bean.DnsRequest
import com.heytap.common.bean.DnsResponse
import com.heytap.common.interceptor.LookupInterceptor
import com.heytap.httpdns.config.DnsDependencies
import com.heytap.httpdns.config.DnsStrategyKeys
import com.heytap.httpdns.intercept.DnsCombineInterceptor
import com.heytap.httpdns.intercept.DomainUnitLogic
import com.heytap.ipswitcher.config.IpConfig
import com.heytap.nearx.cloudconfig.CloudConfig
import com.heytap.nearx.cloudconfig.api.AssetFile
import com.heytap.nearx.cloudconfig.bean.ConfigItem
import com.heytap.nearx.cloudconfig.local.*
import com.heytap.nearx.cloudconfig.observable.CoreEntityProvider
import com.heytap.nearx.cloudconfig.stat.Statistics
import com.heytap.nearx.taphttp.core.HeyCenter
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.util.concurrent.Executors
import okhttp3.httpdns.IpInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class IpSwitcherTest {

  private val context = RuntimeEnvironment.getApplication()
  private val switcher = IpSwitcher()
  private val center = HeyCenter(context, Logger())
  private val configStore = ConfigStore(context.filesDir)
  private val cloudConfig = CloudConfig(context, "", true)
  /**
   * The source's request controller is given to cloudConfig, so both work through the same
   * controller.
   */
  private val source = LocalConfigSource.create(cloudConfig, "app", 1, configStore, Statistics(mapOf(), mapOf()))
    .also { cloudConfig.requestController = it.requestController }

  init {
    // The table is written directly to the store's file for version 1 of IpConfig's id before
    // initConfig runs, so the switcher has it from the start.
    val file = configStore.file(ConfigItem(IpConfig.CONFIG_ID, 1, 1))
    file.parentFile!!.mkdirs()
    SQLiteDatabase.openOrCreateDatabase(file, null).use {
      it.execSQL("CREATE TABLE config (host TEXT, strategy TEXT)")
      // c.localhost has an empty strategy and d.localhost has no row at all; the result codes tell
      // these cases apart.
      it.execSQL("INSERT INTO config VALUES ('a.localhost', 'ipv4'), ('b.localhost', 'ipv6'), ('c.localhost', '')")
    }
    cloudConfig.registerEntityProvider(IpConfig.CONFIG_ID, CoreEntityProvider(configStore, IpConfig.CONFIG_ID))
    switcher.initConfig(cloudConfig, center, "app")
    switcher.addInterceptors(center)
    val store = DataStore()
    listOf("a", "b", "c", "d").map { "$it.localhost" }.forEach { host ->
      store.put(host, listOf("::1", "127.0.0.1").map { IpInfo(host, ip = it, expire = Long.MAX_VALUE) })
    }
    val dependencies = DnsDependencies(
      context, Logger(), context.getSharedPreferences("dns", 0), store, Executors.newSingleThreadExecutor()
    )
    center.addLookupInterceptors(DnsCombineInterceptor(DomainUnitLogic(dependencies), null, false))
  }

  private fun HeyCenter.lookup(host: String): String {
    // ENABLE_KEY is set on every request so DnsCombineInterceptor answers from the cached
    // addresses.
    val response = lookup(DnsRequest(host).apply { put(DnsStrategyKeys.ENABLE_KEY, true) })
    return "${response.code} ${response.ipList()}"
  }

  @Test
  fun connectRaisesWeightAndIsReported() {
    assertEquals("100 [::1, 127.0.0.1]", center.lookup("d.localhost"))
    // A loopback socket on a free port accepts the connect, so the switcher records a successful
    // connection to 127.0.0.1.
    ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use {
      center.connect(InetSocketAddress(InetAddress.getLoopbackAddress(), it.localPort)).close()
    }
    assertEquals("100 [127.0.0.1, ::1]", center.lookup("d.localhost"))
    // The connect is also logged once under the "IPv6 StatHandler" tag as event 10002 with host
    // localhost.
    assertEquals(
      "event 10002,value {host=localhost, address=127.0.0.1}",
      ShadowLog.getLogsForTag("IPv6 StatHandler")[0].msg
    )
  }

  @Test
  fun ipv6ConnectsWeighUnderTheFormTheStoreHolds() {
    // Nothing listens on port 9; the connect's start is what gets recorded.
    repeat(2) { runCatching { center.connect(InetSocketAddress("::1", 9)).close() } }
    // The weight is read under the short form "::1", as the cached IpInfo holds it; each of the
    // two attempts adds one.
    assertEquals(2, switcher.weightOf("::1"))
  }

  @Test
  fun aStrategyTableLoadedAfterTheStartIsFollowed() {
    // The temp file is deleted so database() creates a fresh SQLite file at that path.
    val table = TestConfigs.database(File.createTempFile("ips", ".db").apply { delete() },
      listOf(mapOf("host" to "a.localhost", "strategy" to "ipv6")))
    // This signed version 2 table lists a.localhost as ipv6, replacing the ipv4 row loaded at the
    // start; the callback ignores its arguments.
    source.loadConfigs(context, listOf(AssetFile(TestConfigs.signed(IpConfig.CONFIG_ID, 1, 2, table))), listOf(IpConfig.CONFIG_ID)) { _, _ -> }
    assertEquals("100 [::1]", center.lookup("a.localhost"))
  }

  @Test
  fun strategiesFilterAndMissesGive120() {
    assertEquals("100 [127.0.0.1]", center.lookup("a.localhost"))
    assertEquals("100 [::1]", center.lookup("b.localhost"))
    assertEquals("120 [::1, 127.0.0.1]", center.lookup("c.localhost"))
    // A centre whose only other interceptor answers with an empty response: even a host that has a
    // strategy then gets code 120 and no addresses.
    val empty = HeyCenter(context, null)
    switcher.addInterceptors(empty)
    empty.addLookupInterceptors(object : LookupInterceptor {
      override fun intercept(chain: LookupInterceptor.Chain) = DnsResponse.Builder(chain.request()).build()
    })
    assertEquals("120 []", empty.lookup("a.localhost"))
  }
}
