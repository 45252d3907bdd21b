package com.heytap.nearx.cloudconfig.observable

import com.heytap.nearx.cloudconfig.api.EntityProvider
import com.heytap.nearx.cloudconfig.bean.RequestBuilder
import com.heytap.nearx.cloudconfig.local.ConfigStore
import java.io.File

/** FileProvider(configStore, configId): the file of a file config held in the store. */
class FileProvider(private val configStore: ConfigStore, private val configId: String) : EntityProvider<File> {

    override fun query(requestBuilder: RequestBuilder): List<File> = throw UnsupportedOperationException("section 6")

    fun observeChanges(observer: (String, File) -> Unit): Unit = throw UnsupportedOperationException("section 6")
}
