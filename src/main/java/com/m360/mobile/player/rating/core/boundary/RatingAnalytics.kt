/*
 * Logs the rating prompt's display and the stars given.
 */
package com.m360.mobile.player.rating.core.boundary

import com.m360.mobile.analytics.core.boundary.AnalyticsManager

class RatingAnalytics(private val analyticsManager: AnalyticsManager) {
    fun onPromptShown() = analyticsManager.logEvent("Rating prompt shown")

    /**
     * The star count goes in a stars parameter.
     */
    fun onRated(stars: Int) = analyticsManager.logEvent("Rating prompt rated", mapOf("stars" to stars))
}
