/*
 * Gives the single file the store holds for the config, or an empty list when it holds none,
 * whatever the query asks; observeChanges registers on the config's state so each change hands the
 * observer the file read anew.
 */
package com.heytap.nearx.cloudconfig.observable

import com.heytap.nearx.cloudconfig.api.EntityProvider
import com.heytap.nearx.cloudconfig.bean.ConfigState
import com.heytap.nearx.cloudconfig.bean.RequestBuilder
import com.heytap.nearx.cloudconfig.local.ConfigStore
import java.io.File

/** FileProvider(configStore, configId, configState): the file of a file config held in the store. */
class FileProvider(
    private val configStore: ConfigStore,
    private val configId: String,
    private val configState: ConfigState
) : EntityProvider<File> {

    override fun query(requestBuilder: RequestBuilder): List<File> = listOfNotNull(configStore.configFile(configId))

    /** On each state change of the config, observer gets the id and the newest file held. */
    fun observeChanges(observer: (String, File) -> Unit) {
        // No observer call happens while the store holds no file.
        configState.register { configStore.configFile(configId)?.let { observer(configId, it) } }
    }
}
