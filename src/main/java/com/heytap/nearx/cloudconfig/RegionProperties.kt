/*
 * Returns fixed property key names as functions, for use with a system property reader such as
 * PropertyReader.
 */
package com.heytap.nearx.cloudconfig

/** The system properties that hold the region the user chose and the region the device tracks. */
object RegionProperties {

    fun userRegionKey() = "persist.sys.region.user"

    fun trackRegionKey() = "persist.sys.region.track"
}
