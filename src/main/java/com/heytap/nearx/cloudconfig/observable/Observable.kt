/*
 * Runs queries for one config key against the entity provider the config returns for that key,
 * then passes the raw or converted entities to a QueryResolver. The provider is fetched once at
 * construction, and queryEntities picks its query path by provider type. Core entities are
 * converted through an optional EntityConverter, and any exception falls back to resolving an
 * empty list. create returns the state-observing ConfigObservable subclass when asked to observe
 * the config, and this plain class otherwise.
 */
package com.heytap.nearx.cloudconfig.observable

import com.heytap.nearx.cloudconfig.CloudConfig
import com.heytap.nearx.cloudconfig.api.EntityConverter
import com.heytap.nearx.cloudconfig.api.EntityProvider
import com.heytap.nearx.cloudconfig.api.ParamsTransformer
import com.heytap.nearx.cloudconfig.bean.CoreEntity
import com.heytap.nearx.cloudconfig.bean.RequestBuilder
import java.util.concurrent.atomic.AtomicBoolean

open class Observable<T> protected constructor(
    private val config: CloudConfig,
    val key: String
) {

    private val provider: EntityProvider<*>

    init {
        @Suppress("unchecked_cast")
        provider = config.entityProvider(key, 0) as EntityProvider<Any>
    }

    private val transformed = AtomicBoolean(false)

    @Suppress("unchecked_cast")
    private fun <T> createAdapter(requestBuilder: RequestBuilder, type: Class<T>)
            : EntityConverter<T, Any>? {
        // The request's query and extra param maps are rewritten in place, and only on the first
        // call with non-empty params for this instance, because transformed stays true afterwards.
        val adapter = config.entityConverter(type, requestBuilder.configCode()) as EntityConverter<T, Any>?
        if (requestBuilder.queryParams().isNullOrEmpty() && requestBuilder.extraParams().isNullOrEmpty()) {
            return adapter
        }
        if (!transformed.get()) {
            adapter.applyTransform(requestBuilder.queryParams())
            adapter.applyTransform(requestBuilder.extraParams())
            transformed.set(true)
        }
        return adapter
    }

    @Suppress("unchecked_cast")
    private fun Any?.applyTransform(transformation: MutableMap<String, String>?) {
        // Null or empty maps are skipped. For a ParamsTransformer adapter the map's entries are
        // replaced by the transformed ones, so the RequestBuilder itself carries the new values.
        if (transformation.isNullOrEmpty()) return

        if (this is ParamsTransformer<*>) {
            val transformMap = transform(transformation) as Map<String, String>

            transformation.clear()
            transformation.putAll(transformMap)
        }
    }

    protected val tag = "Observable[$key]"

    open fun <R> query(
        requestBuilder: RequestBuilder,
        resolver: QueryResolver
    ): R? {
        return queryEntities(requestBuilder, resolver)
    }

    /**
     * 找到与当前请求的 RequestBuilder 匹配的实体
     */
    protected fun <R> queryEntities(
        requestBuilder: RequestBuilder,
        resolver: QueryResolver
    ): R? {
        try {
            val list: List<Any>? = when (provider) {
                is CoreEntityProvider -> {
                    val adapter = createAdapter(requestBuilder, CoreEntity::class.java)
                    provider.query(requestBuilder)
                        .filterNotNull()
                        .map {
                            // A null adapter or a null conversion result keeps the original
                            // CoreEntity in the list.
                            adapter?.convert(it) ?: it
                        }
                }
                is FileEntityProvider -> {
                    provider.query(requestBuilder)
                }
                is FileProvider -> {
                    provider.query(requestBuilder)
                }
                else -> {
                    // Any other provider type resolves an empty list.
                    listOf()
                }
            }
            config.logger().info(
                "Query[$key]",
                "\n$requestBuilder, \nEntityProvider：${provider.javaClass.simpleName}, \nQueryResult：$list"
            )

            @Suppress("unchecked_cast")
            return resolver.resolve(requestBuilder, list as List<T>) as R?
        } catch (e: Exception) {
            // Errors are logged, not rethrown. The resolver still runs with an empty list, so
            // callers get whatever it returns when nothing matches.
            config.logger().error("Query[$key]", "query entities failed , reason is $e")
        }
        @Suppress("unchecked_cast")
        return resolver.resolve(requestBuilder, listOf<T>()) as R?
    }

    companion object {
        fun <T> create(config: CloudConfig, key: String, isObserveConfig: Boolean): Observable<T> =
            when {
                isObserveConfig -> ConfigObservable<T>(
                    config,
                    key
                )
                else -> Observable<T>(config, key)
            }
    }
}
