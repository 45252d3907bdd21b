/*
 * One ConfigState per id is made on first trace and shared by all callers. markRequested moves ids
 * in state NONE or a failed state on, committing those the store already holds and marking the
 * rest REQUESTED, which pendingIds lists; commit and recordFailure then set the final state,
 * recordFailure also logging and calling the failure callback.
 */
package com.heytap.nearx.cloudconfig.observable

import com.heytap.log.Logger
import com.heytap.nearx.cloudconfig.api.ConfigCallback
import com.heytap.nearx.cloudconfig.bean.ConfigItem
import com.heytap.nearx.cloudconfig.bean.ConfigState
import com.heytap.nearx.cloudconfig.bean.StateCheck
import com.heytap.nearx.cloudconfig.local.ConfigStore
import java.util.concurrent.ConcurrentHashMap

/**
 * Keeps the ConfigState of every config id: requested ids stay pending until they are committed
 * or fail.
 */
class RequestController(
    private val callback: ConfigCallback<ConfigItem>,
    private val configStore: ConfigStore,
    private val logger: Logger
) {

    private val states = ConcurrentHashMap<String, ConfigState>()

    fun trace(id: String): ConfigState = states.computeIfAbsent(id) { ConfigState(it) }

    /**
     * Ids never asked for, or failed, become pending; of those, an id that the store already holds
     * is committed instead.
     */
    fun markRequested(ids: List<String>) {
        val held = configStore.checkoutAll()
        // trace makes a state for an unseen id, so this filter registers every id it checks; ids
        // in other states, such as REQUESTED or LOADED, are left alone.
        ids.filter { trace(it).state() == StateCheck.NONE || StateCheck.isFailed(trace(it).state()) }.forEach { id ->
            held.find { it.id == id }?.let { commit(listOf(it)) } ?: trace(id).update(StateCheck.REQUESTED)
        }
    }

    /** A committed item is loaded; it is updated when it replaces another version held before. */
    fun commit(items: List<ConfigItem>) {
        items.forEach {
            val state = trace(it.id)
            // A state at version 3 committing 4 becomes UPDATED, committing 3 again LOADED; a
            // negative state version always gives LOADED.
            state.update(if (state.version >= 0 && state.version != it.version) StateCheck.UPDATED else StateCheck.LOADED, it.version)
        }
        logger.d("Request", "committed $items")
    }

    fun pendingIds() = states.filterValues { it.state() == StateCheck.REQUESTED }.keys.toList()

    fun recordFailure(version: Int, id: String, code: Int, e: Throwable) {
        trace(id).update(StateCheck.FAILED, error = e)
        logger.error("Request", "ConfigItem[$id] version $version failed with code $code", e)
        callback.onFailure(e)
    }
}
