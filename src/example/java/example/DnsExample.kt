/*
 * Builds the IP switcher's strategy table by hand as a SQLite file at the ConfigStore path for
 * IpConfig.CONFIG_ID, and serves it to a CloudConfig through a CoreEntityProvider. IpSwitcher
 * reads that config and puts its interceptors on a HeyCenter. A DnsCombineInterceptor backed by a
 * host DataStore is added to the same center. It then prints two lookups, connects once over
 * loopback, and repeats the game.localhost lookup.
 */
package example

import android.database.sqlite.SQLiteDatabase
import com.heytap.common.Logger
import com.heytap.common.api.DataStore
import com.heytap.common.bean.DnsRequest
import com.heytap.httpdns.config.DnsDependencies
import com.heytap.httpdns.config.DnsStrategyKeys
import com.heytap.httpdns.intercept.DnsCombineInterceptor
import com.heytap.httpdns.intercept.DomainUnitLogic
import com.heytap.ipswitcher.IpSwitcher
import com.heytap.ipswitcher.config.IpConfig
import com.heytap.nearx.cloudconfig.CloudConfig
import com.heytap.nearx.cloudconfig.bean.ConfigItem
import com.heytap.nearx.cloudconfig.local.ConfigStore
import com.heytap.nearx.cloudconfig.local.LocalConfigSource
import com.heytap.nearx.cloudconfig.observable.CoreEntityProvider
import com.heytap.nearx.cloudconfig.stat.Statistics
import com.heytap.nearx.taphttp.core.HeyCenter
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.util.concurrent.Executors
import okhttp3.httpdns.IpInfo
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The host's part of HTTP DNS and IP switching: the strategy table as a database config of the cloud
 * config, IpSwitcher and DnsCombineInterceptor on one HeyCenter, two lookups, a connect, a lookup again.
 */
@RunWith(RobolectricTestRunner::class)
class DnsExample {

  @Test
  fun run() {
    val context = RuntimeEnvironment.getApplication()
    val configStore = ConfigStore(File(context.filesDir, "configs"))
    // The file is written straight into the store's location for this ConfigItem, so no download
    // or asset load is needed. mkdirs creates the store directory the first time.
    val file = configStore.file(ConfigItem(IpConfig.CONFIG_ID, 1, 1))
    file.parentFile!!.mkdirs()
    SQLiteDatabase.openOrCreateDatabase(file, null).use {
      // One row per host: localhost gets strategy 'all' and game.localhost gets 'ipv4'.
      it.execSQL("CREATE TABLE config (host TEXT, strategy TEXT)")
      it.execSQL("INSERT INTO config VALUES ('localhost', 'all'), ('game.localhost', 'ipv4')")
    }
    val cloudConfig = CloudConfig(context)
    cloudConfig.requestController =
      LocalConfigSource.create(cloudConfig, "example", 1, configStore, Statistics(mapOf(), mapOf())).requestController
    // Rows of IpConfig.CONFIG_ID are read from configStore, where the table above was just
    // written.
    cloudConfig.registerEntityProvider(IpConfig.CONFIG_ID, CoreEntityProvider(configStore, IpConfig.CONFIG_ID))

    val center = HeyCenter(context, Logger())
    val switcher = IpSwitcher()
    switcher.initConfig(cloudConfig, center, "example")
    switcher.addInterceptors(center)

    // The host's store answers game.localhost; localhost goes to the all-net registry.
    val store = DataStore()
    // Ten minutes from now (600 000 ms), matching the ttl of 600 seconds.
    val expire = System.currentTimeMillis() + 600_000
    // Three addresses for game.localhost, an IPv6 one first, each becoming one IpInfo.
    store.put("game.localhost", listOf("2001:db8::7", "192.0.2.7", "127.0.0.1").map {
      IpInfo("game.localhost", dnsType = 1, ttl = 600, ip = it, expire = expire)
    })
    val dependencies = DnsDependencies(
      context, Logger(), context.getSharedPreferences("dns", 0), store, Executors.newSingleThreadExecutor()
    )
    center.addLookupInterceptors(DnsCombineInterceptor(DomainUnitLogic(dependencies), Logger(), true))

    center.print("localhost", false)
    center.print("game.localhost", true)
    // Port 0 lets the system pick a free port, with a backlog of 1. use closes the server socket
    // after the connect.
    ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use {
      center.connect(InetSocketAddress(InetAddress.getLoopbackAddress(), it.localPort)).close()
      println("connected to 127.0.0.1:${it.localPort}")
    }
    // The same lookup again after the connect, so its output can be compared with the one before.
    center.print("game.localhost", true)
  }

  /**
   * Sets DnsStrategyKeys.ENABLE_KEY from domainUnit on the request, then prints the response's
   * strategy, code and address list.
   */
  private fun HeyCenter.print(host: String, domainUnit: Boolean) {
    val response = lookup(DnsRequest(host).apply { put(DnsStrategyKeys.ENABLE_KEY, domainUnit) })
    println("$host (strategy ${response.strategy}): code ${response.code} ${response.ipList()}")
  }
}
