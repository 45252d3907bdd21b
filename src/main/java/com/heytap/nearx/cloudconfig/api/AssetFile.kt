package com.heytap.nearx.cloudconfig.api

/** AssetFile(bytes): a signed config zip that ships with the app. */
class AssetFile(val bytes: ByteArray)
