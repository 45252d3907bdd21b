package com.heytap.nearx.cloudconfig.bean

/**
 * One config: type 1 database, 2 file, 3 zip file. url is where the config server offers it.
 */
data class ConfigItem(val id: String, val type: Int, val version: Int, val url: String = "")
