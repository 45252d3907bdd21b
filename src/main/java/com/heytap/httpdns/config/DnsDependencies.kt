/*
 * Bundles the Android context, logger, shared preferences, data store and executor into one holder
 * whose properties are read-only after construction.
 */
package com.heytap.httpdns.config

import android.content.Context
import android.content.SharedPreferences
import com.heytap.common.Logger
import com.heytap.common.api.DataStore
import java.util.concurrent.ExecutorService

class DnsDependencies(
  val context: Context,
  val logger: Logger,
  val preferences: SharedPreferences,
  val store: DataStore,
  val executor: ExecutorService
)
