/*
 * Url helpers for incoming link text: parsing it into a Url and spotting mail click-tracking
 * links.
 */
package com.m360.mobile.deeplink.urlredirecter

import io.ktor.http.URLParserException
import io.ktor.http.Url

/** The url of a link with a scheme and a host, or null for any other text. */
fun String.toUrlOrNull(): Url? = try {
    // Both a host and an explicit "://" are needed, so text such as "mailto:x" gives null. Parse
    // errors also give null.
    Url(trim()).takeIf { it.host.isNotEmpty() && trim().contains("://") }
} catch (e: URLParserException) {
    null
} catch (e: IllegalArgumentException) {
    null
}

/** Whether the url is a mail's click-tracking link, which redirects to the link clicked. */
fun Url.isTrackClick(): Boolean = encodedPath.startsWith(TRACK_CLICK_PATH)

private const val TRACK_CLICK_PATH = "/track/click"
