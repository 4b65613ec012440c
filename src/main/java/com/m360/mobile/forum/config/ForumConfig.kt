/*
 * Holds the forum's only config setting, the automated translation switch, which is off by
 * default.
 */
package com.m360.mobile.forum.config

import com.m360.mobile.config.core.BooleanConfigParameter

object ForumConfig {
    val isAutomatedTranslationEnabled = BooleanConfigParameter(
        key = "isAutomatedTranslationEnabled",
        default = false,
        title = "Enable automated translations",
        description = "When enabled, forum posts can be translated automatically",
        category = "Features"
    )
}
