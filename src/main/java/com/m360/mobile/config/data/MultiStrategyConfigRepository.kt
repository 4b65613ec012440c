/*
 * Resolves config values from three sources, following a strategy registered per parameter key.
 * registerConfigParameter must run before a read for its strategy to apply. Reads of unregistered
 * keys give the default.
 */
package com.m360.mobile.config.data

import com.m360.mobile.config.core.ConfigParameter
import com.m360.mobile.config.core.ConfigRepository

/**
 * Resolves each parameter through the sources of the strategy it was registered with. A parameter
 * no strategy was registered for, or that none of its sources sets, has its default.
 */
class MultiStrategyConfigRepository(
    private val remoteSource: RemoteConfigSource,
    private val debugSource: DebugConfigSource,
    private val hardcodedSource: HardcodedConfigSource,
) : ConfigRepository {
    /**
     * Keyed by ConfigParameter.key, so registering the same key again replaces its strategy.
     */
    private val strategies = mutableMapOf<String, ConfigParameterStrategy>()

    fun registerConfigParameter(parameter: ConfigParameter<*>, strategy: ConfigParameterStrategy) {
        strategies[parameter.key] = strategy
    }

    override fun <T> getConfigValue(parameter: ConfigParameter<T>): T {
        val sources = when (strategies[parameter.key]) {
            ConfigParameterStrategy.Debug -> listOf(debugSource)
            ConfigParameterStrategy.Hardcoded -> listOf(hardcodedSource)
            ConfigParameterStrategy.DebugOrRemote -> listOf(debugSource, remoteSource)
            ConfigParameterStrategy.HardcodedOrRemote -> listOf(hardcodedSource, remoteSource)
            null -> emptyList()
        }
        // A value that fails to parse counts as unset. Under DebugOrRemote, a debug text of yes
        // for a Boolean parses to null, so a remote true is used.
        return sources.firstNotNullOfOrNull { source -> source.getValue(parameter.key)?.let(parameter::parse) }
            ?: parameter.default
    }
}
