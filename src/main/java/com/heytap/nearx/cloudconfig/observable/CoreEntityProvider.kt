/*
 * Each query opens the config's database read-only, turns every query param into one equality test
 * joined by AND, and reads each row into a CoreEntity of column name to string, with NULL read as
 * an empty string. A config the store doesn't hold gives an empty list, and no params give every
 * row.
 */
package com.heytap.nearx.cloudconfig.observable

import android.database.sqlite.SQLiteDatabase
import com.heytap.nearx.cloudconfig.api.EntityProvider
import com.heytap.nearx.cloudconfig.bean.CoreEntity
import com.heytap.nearx.cloudconfig.bean.RequestBuilder
import com.heytap.nearx.cloudconfig.local.ConfigStore

/**
 * CoreEntityProvider(configStore, configId): the rows of a database config held in the store (the
 * newest version's table "config"). Each query param keeps the rows whose column of that name holds
 * its value; the values go to SQLite as parameters.
 */
class CoreEntityProvider(private val configStore: ConfigStore, private val configId: String) : EntityProvider<CoreEntity> {

    override fun query(requestBuilder: RequestBuilder): List<CoreEntity> {
        val file = configStore.configFile(configId) ?: return listOf()
        val params = requestBuilder.queryParams()
        // Params city and a"b give "city" = ? AND "a""b" = ?, and the values bind in the map's
        // order, the same order as its keys.
        val where = params.keys.joinToString(" AND ") { "\"${it.replace("\"", "\"\"")}\" = ?" }
        val sql = "SELECT * FROM config" + if (where.isEmpty()) "" else " WHERE $where"
        SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
            db.rawQuery(sql, params.values.toTypedArray()).use { cursor ->
                val rows = mutableListOf<CoreEntity>()
                while (cursor.moveToNext()) {
                    rows.add(CoreEntity((0 until cursor.columnCount).associate {
                        cursor.getColumnName(it) to cursor.getString(it).orEmpty()
                    }))
                }
                return rows
            }
        }
    }
}
