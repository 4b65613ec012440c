/*
 * Reads a remote config value as text. It returns null when the value's source is static, meaning
 * the key has neither a fetched value nor an in-app default.
 */
package com.m360.android.util.config

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.m360.mobile.config.data.RemoteConfigSource

/** Values of the remote config, fetched or set as its defaults; none for a key it has no value for. */
class AndroidRemoteConfigSource(private val firebaseRemoteConfig: FirebaseRemoteConfig) : RemoteConfigSource {
    override fun getValue(key: String): String? = firebaseRemoteConfig.getValue(key)
        .takeIf { it.source != FirebaseRemoteConfig.VALUE_SOURCE_STATIC }
        ?.asString()
}
