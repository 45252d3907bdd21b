/*
 * Versions are read back from names alone, so an id must hold no '@'. checked/<id> holds the epoch
 * second of the last update check, which timeInterval compares with the interval. unzip is a
 * separate work folder.
 */
package com.heytap.nearx.cloudconfig.local

import com.heytap.nearx.cloudconfig.bean.ConfigItem
import java.io.File

/**
 * ConfigStore(dir, intervalSeconds): the folder that holds the configs, one file a version:
 * databases/<id>@<version>.db (a SQLite file), files/<id>@<version> (a file),
 * zips/<id>@<version>/ (the unpacked zip). intervalSeconds is the time between update checks of an id.
 */
class ConfigStore(private val dir: File, private val intervalSeconds: Long = 3600) {

    fun version() = VERSION

    fun unzipDir() = File(dir, "unzip")

    /** Where the config of item is held, by its type. */
    fun file(item: ConfigItem) = when (item.type) {
        // Any type other than 1 or 2 maps to a zip folder.
        1 -> File(dir, "databases/${item.id}@${item.version}.db")
        2 -> File(dir, "files/${item.id}@${item.version}")
        else -> File(dir, "zips/${item.id}@${item.version}")
    }

    /** The file of the newest version held of id, or null. */
    fun configFile(id: String) = checkoutAll().find { it.id == id }?.let { file(it) }

    /** Seconds until id is due for an update check; 0 or less when due or never checked. */
    fun timeInterval(id: String): Long {
        val checked = File(dir, "checked/$id")
        // A config that was never checked is due now.
        if (!checked.exists()) return 0
        // Example: checked at second 1000 with an interval of 3600 and now 4000 leaves 600
        // seconds; at 5000 it gives -400, already due.
        return checked.readText().toLong() + intervalSeconds - System.currentTimeMillis() / 1000
    }

    fun markChecked(id: String) {
        File(dir, "checked").mkdirs()
        // Creates the checked folder first because writeText needs it to exist.
        File(dir, "checked/$id").writeText("${System.currentTimeMillis() / 1000}")
    }

    /** Every config held; of several versions of one id only the newest. */
    fun checkoutAll(): List<ConfigItem> =
        listOf(1 to "databases", 2 to "files", 3 to "zips").flatMap { (type, name) ->
            File(dir, name).list().orEmpty().map {
                // removeSuffix makes database and file names parse alike. A name with no '@' fails
                // the destructuring, and a name with more than one '@' uses only its first two
                // parts.
                val (id, version) = it.removeSuffix(".db").split("@")
                // A version that is not a number throws. Across folders the newest version of an
                // id wins whatever its type, and equal versions keep the first one found,
                // databases before files before zips.
                ConfigItem(id, type, version.toInt())
            }
        }.groupBy { it.id }.map { (_, versions) -> versions.maxBy { it.version } }

    companion object {
        const val VERSION = 1
    }
}
