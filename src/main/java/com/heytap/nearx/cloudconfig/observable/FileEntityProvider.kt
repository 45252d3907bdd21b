package com.heytap.nearx.cloudconfig.observable

import com.heytap.nearx.cloudconfig.api.EntityProvider
import com.heytap.nearx.cloudconfig.bean.RequestBuilder
import com.heytap.nearx.cloudconfig.local.ConfigStore
import java.io.File

/** FileEntityProvider(configStore, configId): the files of a zip config held in the store. */
class FileEntityProvider(private val configStore: ConfigStore, private val configId: String) : EntityProvider<File> {

    override fun query(requestBuilder: RequestBuilder): List<File> = throw UnsupportedOperationException("section 6")

    fun observeChanges(observer: (String, File) -> Unit): Unit = throw UnsupportedOperationException("section 6")
}
