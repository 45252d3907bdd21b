// Stands in for the HTTP stack's statistics helper: the app code its reports carry.
package com.heytap.nearx.taphttp.statitics

object HttpStatHelper {
  const val APP_CODE = 20214
}
