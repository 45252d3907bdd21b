// Stands in for the host's cloud-config facade: it holds what the host gives it (context, region code,
// flags, components, entity providers, converters) and hands the local source's config states on.
package com.heytap.nearx.cloudconfig

import android.content.Context
import com.heytap.log.Logger
import com.heytap.nearx.cloudconfig.api.EntityConverter
import com.heytap.nearx.cloudconfig.api.EntityProvider
import com.heytap.nearx.cloudconfig.bean.ConfigState
import com.heytap.nearx.cloudconfig.observable.RequestController
import java.util.concurrent.ConcurrentHashMap

/** CloudConfig(context, regionCode, isTestEnv, skipLoadedEvent); the host sets requestController and initialized. */
class CloudConfig(
    private val context: Context,
    private val regionCode: String = "",
    val isTestEnv: Boolean = false,
    private val skipLoadedEvent: Boolean = false
) {

    private val logger = Logger()
    private val components = ConcurrentHashMap<Class<*>, Any>()
    private val providers = ConcurrentHashMap<String, EntityProvider<*>>()
    private val converters = ConcurrentHashMap<Pair<Class<*>, String>, EntityConverter<*, *>>()

    /** The local source's controller (LocalConfigSource.requestController); configState reads it. */
    lateinit var requestController: RequestController

    @Volatile
    var initialized = false

    fun context() = context

    fun regionCode() = regionCode

    fun logger() = logger

    fun isInitialized() = initialized

    fun skipLoadedEvent() = skipLoadedEvent

    fun <T : Any> registerComponent(type: Class<T>, component: T) {
        components[type] = component
    }

    @Suppress("unchecked_cast")
    fun <T> getComponent(type: Class<T>): T? = components[type] as T?

    fun registerEntityProvider(key: String, provider: EntityProvider<*>) {
        providers[key] = provider
    }

    /** The provider registered for key; the host keeps one provider a key, so the index is not read. */
    fun entityProvider(key: String, index: Int): EntityProvider<*>? = providers[key]

    fun registerConverter(type: Class<*>, configCode: String, converter: EntityConverter<*, *>) {
        converters[type to configCode] = converter
    }

    fun entityConverter(type: Class<*>, configCode: String): EntityConverter<*, *>? = converters[type to configCode]

    fun configState(key: String): ConfigState = requestController.trace(key)

    fun reportEvent(context: Context, appId: String, eventID: String, event: Map<String, String>) {
        logger.info("Event", "$appId $eventID $event")
    }

    fun recordEvent(version: Int, configId: String, source: Int) {
        logger.info("Event", "config $configId version $version from source $source")
    }

    fun onError(message: String, e: Throwable) {
        logger.error("CloudConfig", message, e)
    }
}
