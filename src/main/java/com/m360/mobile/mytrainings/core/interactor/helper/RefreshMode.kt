/*
 * Sets how old cached data may be: 5 minutes, zero so it always fetches again, or unlimited. Only
 * Offline sets isOffline.
 */
package com.m360.mobile.mytrainings.core.interactor.helper

import kotlin.time.Duration
import kotlin.time.Duration.Companion.minutes

/** How fresh the loaded work must be: cached for a while, fetched again, or whatever is stored. */
enum class RefreshMode(val freshness: Duration, val isOffline: Boolean = false) {
    Online(5.minutes),
    OnlineForceRefresh(Duration.ZERO),
    Offline(Duration.INFINITE, isOffline = true),
}
