/*
 * Analytics settings read through a ConfigRepository. The text of optOutList is kept exactly as
 * its source gives it.
 */
package com.m360.mobile.config.core

object AnalyticsConfig {
    /** The opted-out entries as one text, comma separated; empty by default. */
    val optOutList = StringConfigParameter(
        key = "optOutList",
        default = "",
        title = "Analytics opt-out list",
        description = "Comma separated entries for which no analytics are sent",
        category = "Analytics",
    )
}
