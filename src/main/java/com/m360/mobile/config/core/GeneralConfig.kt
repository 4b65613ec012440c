package com.m360.mobile.config.core

object GeneralConfig {
    /** Off by default, so a web page is opened only once the user confirmed it. */
    val skipExternalLinkConfirmationView = BooleanConfigParameter(
        key = "skipExternalLinkConfirmationView",
        default = false,
        title = "Skip external link confirmation",
        description = "When enabled, web pages open in the browser without asking first",
        category = "General",
    )
}
