// Stands in for Firebase Remote Config (com.google.firebase.remoteconfig), not served: only the
// members the app calls. No network: it answers from the defaults set on it, the values the app
// would otherwise fetch. setDefaultsAsync returns nothing here (the SDK's returns a Task).
package com.google.firebase.remoteconfig

/**
 * setDefaultsAsync adds to earlier defaults, where the SDK's replaces them: keys missing from a
 * later call keep their value here.
 */
class FirebaseRemoteConfig {
    private val defaults = mutableMapOf<String, String>()

    fun setDefaultsAsync(defaults: Map<String, Any>) {
        this.defaults += defaults.mapValues { (_, value) -> value.toString() }
    }

    /** No server to fetch from: the values stay the defaults. */
    fun fetchAndActivate() = Unit

    fun getValue(key: String): FirebaseRemoteConfigValue {
        val value = defaults[key]
        return object : FirebaseRemoteConfigValue {
            override val source = if (value == null) VALUE_SOURCE_STATIC else VALUE_SOURCE_DEFAULT
            override fun asString() = value.orEmpty()
        }
    }

    companion object {
        /** No value is set for the key. */
        const val VALUE_SOURCE_STATIC = 0
        const val VALUE_SOURCE_DEFAULT = 1
    }
}

interface FirebaseRemoteConfigValue {
    /** Where the value comes from: one of FirebaseRemoteConfig's VALUE_SOURCE_ constants. */
    val source: Int

    fun asString(): String
}
