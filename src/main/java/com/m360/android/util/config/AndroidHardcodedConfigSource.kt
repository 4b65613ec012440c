/*
 * Resolves a config key against the app's string resources by name. A key with no matching
 * resource, for which getIdentifier returns 0, yields null.
 */
package com.m360.android.util.config

import android.content.Context
import com.m360.mobile.config.data.HardcodedConfigSource

/** Values fixed in the build: the string resource named after the key, when the build has one. */
class AndroidHardcodedConfigSource(private val context: Context) : HardcodedConfigSource {
    override fun getValue(key: String): String? =
        context.resources.getIdentifier(key, "string", context.packageName)
            .takeIf { it != 0 }
            ?.let(context::getString)
}
