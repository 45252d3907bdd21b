/*
 * Blank lines are skipped; a line with under four fields or a non-numeric type or version throws,
 * and fields past the fourth are dropped.
 */
package com.heytap.nearx.cloudconfig.parser

import com.heytap.nearx.cloudconfig.bean.ConfigItem

/** Reads the config server's answer: one "id,type,version,url" line a config. */
class ItemParser {

    fun parse(answer: String): List<ConfigItem> = answer.lines().filter { it.isNotBlank() }.map {
        val (id, type, version, url) = it.split(",")
        ConfigItem(id, type.toInt(), version.toInt(), url)
    }
}
