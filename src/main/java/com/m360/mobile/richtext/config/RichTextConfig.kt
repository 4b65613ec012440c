/*
 * Holds the rich text feature's config flag, which defaults to false, so the shared parser stays
 * off unless the parameter is turned on.
 */
package com.m360.mobile.richtext.config

import com.m360.mobile.config.core.BooleanConfigParameter

object RichTextConfig {
    val kmpParserEnabled = BooleanConfigParameter(
        key = "kmpParserEnabled",
        default = false,
        title = "Enable the shared rich text parser",
        description = "When enabled, rich text is parsed by the shared parser",
        category = "Rich text"
    )
}
