/*
 * Chosen per parameter key when the parameter is registered.
 */
package com.m360.mobile.config.data

/** Which sources resolve a parameter, first one that sets it wins; the parameter's default otherwise. */
enum class ConfigParameterStrategy {
    Debug,
    Hardcoded,
    DebugOrRemote,
    HardcodedOrRemote,
}
