/*
 * Logs one fixed-name analytics event per navigation tap in the player, with no properties, so the
 * events are told apart by name only.
 */
package com.m360.mobile.player.analytics

import com.m360.mobile.analytics.core.boundary.AnalyticsManager

/** The learner's moves through the player's pages. */
class PlayerProgressAnalytics(private val analyticsManager: AnalyticsManager) {
    fun onNextClick() = analyticsManager.logEvent("Player next")

    fun onPreviousClick() = analyticsManager.logEvent("Player previous")

    fun onSummaryClick() = analyticsManager.logEvent("Player summary")

    fun onItemClick() = analyticsManager.logEvent("Player summary item")
}
