/*
 * Checks which sources each ConfigParameterStrategy consults and in what order. One Source class
 * plays the remote, debug and hardcoded roles, and each instance answers from its own map. The
 * value helper builds a fresh repository per lookup, registers the parameter under the given
 * strategy, and reads it as an Int. Remote answers 1, debug 2 and hardcoded 3, so each returned
 * number shows which source won, and 0 means the parameter default.
 */
package com.m360.mobile.config.data

import com.m360.mobile.config.core.IntConfigParameter
import com.m360.mobile.config.data.ConfigParameterStrategy.Debug
import com.m360.mobile.config.data.ConfigParameterStrategy.DebugOrRemote
import com.m360.mobile.config.data.ConfigParameterStrategy.Hardcoded
import com.m360.mobile.config.data.ConfigParameterStrategy.HardcodedOrRemote
import org.junit.Assert.assertEquals
import org.junit.Test

class MultiStrategyConfigRepositoryTest {
    /**
     * Implements all three source interfaces, so one fake can be passed in any role; a key missing
     * from its map returns null.
     */
    private class Source(vararg values: Pair<String, String>) : DebugConfigSource, RemoteConfigSource, HardcodedConfigSource {
        private val values = values.toMap()
        override fun getValue(key: String) = values[key]
    }

    // Remote answers 1, debug 2, hardcoded 3; the default is 0.
    private val remote = Source("all" to "1", "remoteOnly" to "1", "badDebug" to "1")
    private val debug = Source("all" to "2", "badDebug" to "not a number")
    private val hardcoded = Source("all" to "3")

    /**
     * A new repository per call keeps one strategy's registration from leaking into the next
     * lookup; a null strategy leaves the parameter unregistered.
     */
    private fun value(key: String, strategy: ConfigParameterStrategy?): Int {
        val parameter = IntConfigParameter(key, 0, key, "", "Test")
        val repository = MultiStrategyConfigRepository(remoteSource = remote, debugSource = debug, hardcodedSource = hardcoded)
        strategy?.let { repository.registerConfigParameter(parameter, it) }
        return repository.getConfigValue(parameter)
    }

    @Test
    fun `each strategy reads only its sources, the debug or hardcoded value before the remote one`() {
        assertEquals(2, value("all", Debug))
        // Debug never falls back to remote, so a key only the remote knows yields the default 0.
        assertEquals(0, value("remoteOnly", Debug))
        assertEquals(3, value("all", Hardcoded))
        assertEquals(0, value("remoteOnly", Hardcoded))
        assertEquals(2, value("all", DebugOrRemote))
        assertEquals(1, value("remoteOnly", DebugOrRemote))
        // The debug value "not a number" does not parse as an Int, so DebugOrRemote falls through
        // to the remote 1 rather than failing or returning 0.
        assertEquals(1, value("badDebug", DebugOrRemote))
        assertEquals(3, value("all", HardcodedOrRemote))
        assertEquals(1, value("remoteOnly", HardcodedOrRemote))
        // No source holds "none", so the default 0 comes back.
        assertEquals(0, value("none", DebugOrRemote))
        // Although every source holds "all", an unregistered parameter reads only its default.
        assertEquals(0, value("all", null))
    }
}
