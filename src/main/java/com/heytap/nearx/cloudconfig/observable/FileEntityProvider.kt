/*
 * Answers a query by walking the newest version's folder for its files, sorted by path, and lets
 * an observer hear of state changes; both read the store anew each time, so they follow whichever
 * version it holds.
 */
package com.heytap.nearx.cloudconfig.observable

import com.heytap.nearx.cloudconfig.api.EntityProvider
import com.heytap.nearx.cloudconfig.bean.ConfigState
import com.heytap.nearx.cloudconfig.bean.RequestBuilder
import com.heytap.nearx.cloudconfig.local.ConfigStore
import java.io.File

/** FileEntityProvider(configStore, configId, configState): the files of a zip config held in the store. */
class FileEntityProvider(
    private val configStore: ConfigStore,
    private val configId: String,
    private val configState: ConfigState
) : EntityProvider<File> {

    /** The files unpacked from the newest version's zip, by path. */
    override fun query(requestBuilder: RequestBuilder): List<File> =
        configStore.configFile(configId)?.walk()?.filter { it.isFile }?.sorted()?.toList().orEmpty()

    /** On each state change of the config, observer gets the id and the newest version's folder. */
    fun observeChanges(observer: (String, File) -> Unit) {
        // A change while the store holds nothing for the id reaches no observer.
        configState.register { configStore.configFile(configId)?.let { observer(configId, it) } }
    }
}
