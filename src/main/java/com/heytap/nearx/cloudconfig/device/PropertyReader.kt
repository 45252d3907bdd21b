/*
 * Calls the hidden SystemProperties.get by reflection, returning default for an unset key.
 * Reflection errors reach the caller.
 */
package com.heytap.nearx.cloudconfig.device

/** Reads Android system properties. */
object PropertyReader {

    fun get(key: String, default: String): String =
        Class.forName("android.os.SystemProperties")
            .getMethod("get", String::class.java, String::class.java)
            .invoke(null, key, default) as String
}
