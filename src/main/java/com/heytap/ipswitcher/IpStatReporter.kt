/*
 * Receives named events with string key-value pairs and, as written, only writes them to the
 * logger at debug level. The package name and version code are resolved lazily from the context,
 * and a failing package lookup yields version code 0.
 */
package com.heytap.ipswitcher

import android.content.Context
import com.heytap.common.Logger
import com.heytap.nearx.taphttp.statitics.HttpStatHelper
import com.heytap.nearx.taphttp.statitics.StatisticCallback
import java.util.concurrent.Executor
import java.util.concurrent.Executors

class IpStatReporter(
  val context: Context,
  private val appCode: Int = HttpStatHelper.APP_CODE,
  private val statistics: StatisticCallback?,
  private val logger: Logger?,
  private val executor: Executor = Executors.newSingleThreadExecutor()
) {

  private val packageName: String by lazy { context.packageName }
  private val versionCode: Int by lazy {
    runCatching { context.packageManager.getPackageInfo(context.packageName, 0).versionCode }
      .getOrDefault(0)
  }

  fun reportEvent(event: String, vararg values: Pair<String, String>) {
    logger?.d("IPv6 StatHandler", "event $event,value ${values.toMap()}")
  }
}
