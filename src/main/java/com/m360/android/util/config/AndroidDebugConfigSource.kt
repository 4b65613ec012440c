/*
 * Looks up debug overrides in local settings by prefixing the config key; for example, key foo
 * reads debug_config_foo, and a missing entry gives null.
 */
package com.m360.android.util.config

import com.m360.mobile.config.data.DebugConfigSource
import com.m360.mobile.util.settings.Settings

/** Values set on the device for debugging: the text kept in [settings] under "debug_config_" and the key. */
class AndroidDebugConfigSource(private val settings: Settings) : DebugConfigSource {
    override fun getValue(key: String): String? = settings.readString(KEY_PREFIX + key)

    private companion object {
        const val KEY_PREFIX = "debug_config_"
    }
}
