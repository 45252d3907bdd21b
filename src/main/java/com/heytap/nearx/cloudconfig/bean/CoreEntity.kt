package com.heytap.nearx.cloudconfig.bean

/** CoreEntity(columns): one row of a database config, column name -> value. */
data class CoreEntity(val columns: Map<String, String>)
