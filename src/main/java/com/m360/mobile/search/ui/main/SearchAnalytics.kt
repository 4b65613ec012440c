/*
 * Logs one fixed event name to the analytics manager for each search interaction: viewing full
 * results, tapping the search bar, picking a result in either, opening filters, opening sort and
 * changing sort.
 */
package com.m360.mobile.search.ui.main

import com.m360.mobile.analytics.core.boundary.AnalyticsManager

class SearchAnalytics(
    private val analytics: AnalyticsManager
) {

    fun onFullSearchTapped() {
        analytics.logEvent("search results page - view")
    }

    fun onSearchBarTapped() {
        analytics.logEvent("Top Menu - Click Search bar")
    }

    fun fullSearchResultSelected() {
        analytics.logEvent("search results page - click on result")
    }

    fun quickSearchResultSelected() {
        analytics.logEvent("Search bar - click on result")
    }

    fun filterButtonTapped() {
        analytics.logEvent("filter - open filters")
    }

    fun sortButtonTapped() {
        analytics.logEvent("search results page - open sort")
    }

    fun sortChoiceSelected() {
        analytics.logEvent("search results page - modify sort")
    }
}
