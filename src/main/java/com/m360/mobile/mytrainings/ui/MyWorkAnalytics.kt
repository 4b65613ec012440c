/*
 * Sends the same "workspace - click see all" event for three "see all" taps, which differ only by
 * the value of the shared "section" property.
 */
package com.m360.mobile.mytrainings.ui

import com.m360.mobile.analytics.core.boundary.AnalyticsManager

class MyWorkAnalytics(
    private val analytics: AnalyticsManager,
) {
    /**
     * This tap sends the section value "ongoing".
     */
    fun onSeeAllGoingsTapped() {
        analytics.logEvent(
            "workspace - click see all",
            mapOf(SECTION_PROPERTY to "ongoing"),
        )
    }

    fun onSeeAllCompletedTapped() {
        analytics.logEvent(
            "workspace - click see all",
            mapOf(SECTION_PROPERTY to "completed"),
        )
    }

    fun onSeeAllAssignedTapped() {
        analytics.logEvent(
            "workspace - click see all",
            mapOf(SECTION_PROPERTY to "assigned"),
        )
    }

    companion object {
        private const val SECTION_PROPERTY = "section"
    }
}
