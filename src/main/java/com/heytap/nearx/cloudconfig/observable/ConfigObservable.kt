/*
 * Observable variant that pushes query results whenever the local state of its config key changes.
 * query registers this object as a state listener and returns the emitter stream, mapped so that
 * each emitted key triggers a fresh queryEntities. State callbacks arrive through invoke, and a
 * newly attached subscriber is handled by the OnSubscribe block. Both paths go through fireEvent,
 * which emits the key and marks the observable as subscribed. Disposing the emitter unregisters
 * the listener from the config state.
 */
package com.heytap.nearx.cloudconfig.observable

import com.heytap.nearx.cloudconfig.CloudConfig
import com.heytap.nearx.cloudconfig.bean.ConfigState
import com.heytap.nearx.cloudconfig.bean.RequestBuilder
import com.heytap.nearx.cloudconfig.bean.StateCheck
import com.heytap.nearx.cloudconfig.stream.ConfigEmitter
import com.heytap.nearx.cloudconfig.stream.ConfigSubscriber
import com.heytap.nearx.cloudconfig.stream.OnSubscribe
import com.heytap.nearx.cloudconfig.stream.Scheduler
import java.util.concurrent.atomic.AtomicBoolean

internal class ConfigObservable<T>(private val config: CloudConfig, key: String) :
    Observable<T>(config, key), ConfigSubscriber, (Int) -> Unit {

    /**
     * Set by the first fireEvent. After that, loaded or failed states that are neither updates nor
     * changes no longer emit.
     */
    private val subscribed = AtomicBoolean(false)
    private val localState: ConfigState = config.configState(key)

    private val emitter: ConfigEmitter<String> = ConfigEmitter.create(
        object : OnSubscribe<String> {
            // When a subscriber attaches to an initialized config, it is served right away if the
            // local state is loaded or failed. Before init, only an updated or failed state emits,
            // and otherwise the subscriber waits for a later state callback.
            override fun call(subscriber: (String) -> Unit) {
                val state = localState.state()
                when {
                    config.isInitialized() -> {
                        if (StateCheck.isLoaded(state) || StateCheck.isFailed(state)) {
                            fireEvent("onConfigSubscribed, fireEvent user localResult ${localState.describe()}")
                        }
                    }
                    StateCheck.isUpdated(state) || StateCheck.isFailed(state) -> {
                        fireEvent("onConfigSubscribed, fireEvent with netResult $state")
                    }
                    else -> {
                        config.logger().verbose(tag, "onConfigSubscribed, wait for Init ...")
                    }
                }
            }
        },
        {
            localState.unregister(this)
            config.logger().verbose(tag, "onDisposed, unregister current observable ... ")
        }
    )

    override fun <R> query(requestBuilder: RequestBuilder, resolver: QueryResolver): R? {
        localState.register(this)

        return emitter.subscribeOn(Scheduler.defaultScheduler())
            .map {
                // When the resolver yields null, the error is reported through onError on the same
                // emitter and the mapped value becomes null.
                queryEntities<Any>(requestBuilder, resolver)
                    ?: run {
                        onError(IllegalStateException("未匹配到符合条件的数据"))
                        null
                    }
            }
    }

    override fun onError(e: Throwable) {
        emitter.emitError(e)
    }

    override fun invoke(state: Int) {
        // Updated or changed states always emit. Any other state emits only before the first event
        // after init, and only if it is failed, or loaded with skipLoadedEvent() false. For
        // example, an unchanged loaded state arriving twice emits on the first call and sets
        // subscribed, while the second call just logs.
        if (!StateCheck.isUpdated(state) && !localState.hasChanged(state)) {
            when {
                config.isInitialized() && !subscribed.get() -> {
                    when {
                        StateCheck.isLoaded(state) && !config.skipLoadedEvent() -> {
                            fireEvent("onConfigLoaded, fireEvent for first time, state: ${localState.describe()}")
                        }
                        StateCheck.isFailed(state) -> {
                            fireEvent("onConfigFailed, fireEvent for first time, state: ${localState.describe(true)}")
                        }
                        else -> {
                            config.logger().verbose(
                                tag,
                                "onConfigStateChanged,  need not fireEvent, state: ${localState.describe()}"
                            )
                        }
                    }
                }
                else -> {
                    config.logger().verbose(
                        tag,
                        "onConfigStateChanged,  needn't fireEvent, state: ${localState.describe()}"
                    )
                }
            }
        } else {
            fireEvent("onConfigChanged, fireEvent with state: ${localState.describe()}...")
        }
    }

    private fun fireEvent(desc: String) {
        emitter.emit(key)
        subscribed.set(true)
        config.logger().verbose(tag, desc)
    }
}
