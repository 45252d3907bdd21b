/*
 * One shared guard, reached through instance(), keeps each id's last pass time; synchronization
 * keeps the read and write of one id together.
 */
package com.heytap.nearx.cloudconfig.local.task

import java.util.concurrent.ConcurrentHashMap

/**
 * isAllowed(id) is true while id is inside its guard window, that is, when it was let through
 * less than WINDOW_MILLIS ago; otherwise the id is let through now and the window starts again.
 */
class ConfigUpdateGuard private constructor() {

    private val passed = ConcurrentHashMap<String, Long>()

    @Synchronized
    fun isAllowed(id: String): Boolean {
        val now = System.currentTimeMillis()
        val last = passed[id]
        // A call inside the window keeps the old time: let through at 0, true at 9999, false at
        // 10000, and that call restarts the window.
        if (last != null && now - last < WINDOW_MILLIS) return true
        passed[id] = now
        return false
    }

    companion object {
        const val WINDOW_MILLIS = 10_000L
        private val instance = ConfigUpdateGuard()

        fun instance() = instance
    }
}
