/*
 * Read side of the config used by the features.
 */
package com.m360.mobile.config.core

/** The app's settings that can be switched without a release: each parameter's current value. */
interface ConfigRepository {
    fun <T> getConfigValue(parameter: ConfigParameter<T>): T
}
