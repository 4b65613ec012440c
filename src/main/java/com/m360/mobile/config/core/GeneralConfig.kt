/*
 * App-wide switches, all off by default, so a feature stays disabled when no source sets its
 * switch. Each key is what the sources are asked for. The title, description and category give the
 * text that describes the setting.
 */
package com.m360.mobile.config.core

object GeneralConfig {
    val skipLegalConsent = BooleanConfigParameter(
        key = "skipLegalConsent",
        default = false,
        title = "Skip legal consent",
        description = "When enabled, the legal agreements are not asked for",
        category = "General",
    )

    /**
     * The key must match the name each source uses; a renamed key falls back to false.
     */
    val isPendoEnabled = BooleanConfigParameter(
        key = "isPendoEnabled",
        default = false,
        title = "Enable Pendo",
        description = "When enabled, Pendo sessions are started for the signed-in user",
        category = "General",
    )

    val isLogCurl = BooleanConfigParameter(
        key = "isLogCurl",
        default = false,
        title = "Log requests as curl",
        description = "When enabled, each API request is logged as a curl command",
        category = "General",
    )

    val isMonitoringEnabled = BooleanConfigParameter(
        key = "isMonitoringEnabled",
        default = false,
        title = "Enable monitoring",
        description = "When enabled, the app sends its monitoring events",
        category = "General",
    )

    /** Off by default, so a web page is opened only once the user confirmed it. */
    val skipExternalLinkConfirmationView = BooleanConfigParameter(
        key = "skipExternalLinkConfirmationView",
        default = false,
        title = "Skip external link confirmation",
        description = "When enabled, web pages open in the browser without asking first",
        category = "General",
    )
}
