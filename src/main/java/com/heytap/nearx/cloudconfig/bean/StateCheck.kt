/*
 * The codes rise in the order a config moves through them. ConfigState.hasChanged relies on this
 * by reading anything above REQUESTED as loaded, updated or failed.
 */
package com.heytap.nearx.cloudconfig.bean

/**
 * The states a ConfigState goes through: requested, then loaded (held locally), updated (a newer
 * version replaced the held one) or failed.
 */
object StateCheck {
    const val NONE = 0
    const val REQUESTED = 1
    const val LOADED = 2
    const val UPDATED = 3
    const val FAILED = 4

    fun isLoaded(state: Int) = state == LOADED

    fun isUpdated(state: Int) = state == UPDATED

    fun isFailed(state: Int) = state == FAILED
}
