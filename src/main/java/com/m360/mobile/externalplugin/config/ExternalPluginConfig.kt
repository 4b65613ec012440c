/*
 * Declares the two config settings of the My Classrooms plugin: an on/off switch and the page URL.
 * Both are off or empty by default and listed under Features.
 */
package com.m360.mobile.externalplugin.config

import com.m360.mobile.config.core.BooleanConfigParameter
import com.m360.mobile.config.core.StringConfigParameter

object ExternalPluginConfig {
    val isMyClassroomsEnabled = BooleanConfigParameter(
        key = "isMyClassroomsEnabled",
        default = false,
        title = "Enable My Classrooms",
        description = "When enabled, the profile menu opens My Classrooms through its plugin page",
        category = "Features"
    )

    /** Empty by default: without a url the My Classrooms entry is not shown. */
    val myClassroomsPluginUrl = StringConfigParameter(
        key = "myClassroomsPluginUrl",
        default = "",
        title = "My Classrooms plugin url",
        description = "The page of the My Classrooms plugin",
        category = "Features"
    )
}
