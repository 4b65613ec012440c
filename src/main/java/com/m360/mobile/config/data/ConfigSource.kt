package com.m360.mobile.config.data

/** A place config values come from, each as text by its parameter's key. */
interface ConfigSource {
    /** The text this source sets for [key]; null when it sets none. */
    fun getValue(key: String): String?
}

/** Values set on the device for debugging. */
interface DebugConfigSource : ConfigSource

/** Values served by the remote config. */
interface RemoteConfigSource : ConfigSource

/** Values fixed in the build. */
interface HardcodedConfigSource : ConfigSource
