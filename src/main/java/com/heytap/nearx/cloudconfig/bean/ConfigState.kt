/*
 * Tracks one config's state, the state before it and its version, and tells observers
 * synchronously on the updating thread. State and version are volatile, so any thread reads the
 * latest values.
 */
package com.heytap.nearx.cloudconfig.bean

import java.util.concurrent.CopyOnWriteArraySet

/**
 * The state of one config id; each change is passed to the registered observers.
 */
class ConfigState(private val configId: String) {

    /**
     * A copy-on-write set: adding the same lambda object twice keeps one copy, and notifying
     * iterates a snapshot, so observers may register or unregister meanwhile.
     */
    private val observers = CopyOnWriteArraySet<(Int) -> Unit>()
    @Volatile
    private var state = StateCheck.NONE
    @Volatile
    private var previous = StateCheck.NONE
    @Volatile
    var version = -1
        private set
    private var error: Throwable? = null

    fun state() = state

    fun register(observer: (Int) -> Unit) {
        observers.add(observer)
    }

    fun unregister(observer: (Int) -> Unit) {
        observers.remove(observer)
    }

    /** True when a config that had been loaded or failed moves to another such state. */
    fun hasChanged(state: Int) = previous > StateCheck.REQUESTED && previous != state

    fun describe(withError: Boolean = false) =
        "ConfigState[$configId, state=$state, version=$version" + (if (withError) ", error=$error]" else "]")

    /**
     * Saves the state being left as previous, which hasChanged compares against. version keeps its
     * value unless one is given, while error is reset to null unless one is given.
     */
    internal fun update(state: Int, version: Int = this.version, error: Throwable? = null) {
        previous = this.state
        this.state = state
        this.version = version
        this.error = error
        // Observers get only the new state code. One that throws stops the rest and escapes
        // update.
        observers.forEach { it(state) }
    }
}
