/*
 * Tracks the latest file per config id from file-based entity providers and forwards changes to
 * one emitter per config id. watchProvider hooks into a provider's change callback and caches each
 * file in files. It emits a file only when it differs from the cached one, and observe supplies
 * the emitters that receive those files.
 */
package com.heytap.nearx.cloudconfig.observable

import com.heytap.log.Logger
import com.heytap.nearx.cloudconfig.CloudConfig
import com.heytap.nearx.cloudconfig.api.ConfigProvider
import com.heytap.nearx.cloudconfig.api.EntityProvider
import com.heytap.nearx.cloudconfig.stream.ConfigEmitter
import java.io.File
import java.util.concurrent.ConcurrentHashMap

internal class FileConfigService(private val config: CloudConfig, private val logger: Logger) :
    ConfigProvider {

    private val files = ConcurrentHashMap<String, File>()

    private val listeners = ConcurrentHashMap<String, ConfigEmitter<File>>()

    private fun log(msg: Any, tag: String = "FileService") {
        logger.debug(tag, msg.toString())
    }

    /**
     * Registers a listener for the files of configId, in place of the one before; disposing the
     * returned emitter removes it while it is still the one registered.
     */
    fun observe(configId: String): ConfigEmitter<File> {
        lateinit var emitter: ConfigEmitter<File>
        // lateinit lets the dispose lambda refer to the emitter being created. The two-argument
        // remove leaves a newer emitter registered for the same id in place.
        emitter = ConfigEmitter.create({ }, { listeners.remove(configId, emitter) })
        return emitter.also { listeners[configId] = it }
    }

    fun watchProvider(provider: EntityProvider<*>) {
        if (provider is FileProvider) {
            provider.observeChanges { productId, file ->
                if (files[productId] != file) {
                    files[productId] = file

                    listeners
                        .filter { (configId, _) ->
                            configId == productId
                        }.values.forEach {
                            it.emit(file)
                        }
                    log("on File configChanged: $productId -> $file ..")
                }
            }
        }
        if (provider is FileEntityProvider) {
            provider.observeChanges { configId, file ->
                if (files[configId] != file) {
                    files[configId] = file

                    listeners
                        .filter { (iConfigId, _) ->
                            iConfigId == configId
                        }.values.forEach {
                            it.emit(file)
                        }
                    log("on File configChanged: $configId -> $file ..")
                }
            }
        }
    }
}
