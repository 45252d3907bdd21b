package com.heytap.nearx.cloudconfig.observable

import com.heytap.nearx.cloudconfig.api.EntityProvider
import com.heytap.nearx.cloudconfig.bean.CoreEntity
import com.heytap.nearx.cloudconfig.bean.RequestBuilder
import com.heytap.nearx.cloudconfig.local.ConfigStore

/** CoreEntityProvider(configStore, configId): the rows of a database config held in the store. */
class CoreEntityProvider(private val configStore: ConfigStore, private val configId: String) : EntityProvider<CoreEntity> {

    override fun query(requestBuilder: RequestBuilder): List<CoreEntity> = throw UnsupportedOperationException("section 6")
}
