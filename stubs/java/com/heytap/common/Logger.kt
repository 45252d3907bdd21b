// Stands in for the HTTP stack's logger: writes to android.util.Log.
package com.heytap.common

import android.util.Log

class Logger {

  fun i(tag: String, message: String) {
    Log.i(tag, message)
  }

  fun d(tag: String, message: String) {
    Log.d(tag, message)
  }
}
