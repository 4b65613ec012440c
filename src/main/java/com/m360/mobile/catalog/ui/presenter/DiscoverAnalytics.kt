/*
 * Sends analytics events for taps on the discover screen's section buttons. Every method logs the
 * same event name and differs only in the value put under the shared section property, so reports
 * can split the taps by section. Callers pick the method that matches the section that was tapped.
 */
package com.m360.mobile.catalog.ui.presenter

import com.m360.mobile.analytics.core.boundary.AnalyticsManager

class DiscoverAnalytics(private val analytics: AnalyticsManager) {
    fun onNewTrainingItemsSeeAllTapped() {
        analytics.logEvent(
            eventName = "workspace - click see all",
            properties = mapOf(SECTION_PROPERTY to "new training items"),
        )
    }

    fun onTagSectionSeeAllTapped() {
        analytics.logEvent(
            eventName = "workspace - click see all",
            properties = mapOf(SECTION_PROPERTY to "tag section"),
        )
    }

    fun onCustomTrainingSectionWidgetSeeAllTapped() {
        analytics.logEvent(
            eventName = "workspace - click see all",
            properties = mapOf(SECTION_PROPERTY to "customTrainingSectionWidget"),
        )
    }

    fun onPathsSeeAllTapped() {
        analytics.logEvent(
            eventName = "workspace - click see all",
            properties = mapOf(SECTION_PROPERTY to "paths"),
        )
    }

    fun onCoursesSeeAllTapped() {
        analytics.logEvent(
            eventName = "workspace - click see all",
            properties = mapOf(SECTION_PROPERTY to "courses"),
        )
    }

    /**
     * Reported under the same see-all event name as the other taps, with its own section value.
     */
    fun onExternalContentTapped() {
        analytics.logEvent(
            eventName = "workspace - click see all",
            properties = mapOf(SECTION_PROPERTY to "Off the shelf"),
        )
    }


    companion object {
        /**
         * Key of the single property attached to every event.
         */
        private const val SECTION_PROPERTY = "section"
    }
}
