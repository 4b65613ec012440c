/*
 * Collects analytics events in memory instead of sending them anywhere.
 */
package com.m360.android.analytics.core

import android.content.Context
import com.m360.mobile.analytics.core.boundary.AnalyticsManager

/** The analytics service: no SDK in this build, so each event is recorded and nothing else. */
class AmplitudeManager(context: Context) : AnalyticsManager {
    override fun logEvent(eventName: String, properties: Map<String, Any?>) {
        // Appends to the companion's list, which every instance shares and which lasts as long as
        // the process.
        events += eventName to properties
    }

    companion object {
        /** Every event logged, in order. */
        val events: MutableList<Pair<String, Map<String, Any?>>> = mutableListOf()
    }
}
