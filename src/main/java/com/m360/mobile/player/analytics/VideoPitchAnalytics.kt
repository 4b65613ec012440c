/*
 * Logs that a video pitch was sent, tagging the event with the element uuid the analytics object
 * was built with.
 */
package com.m360.mobile.player.analytics

import com.m360.mobile.analytics.core.boundary.AnalyticsManager

interface VideoPitchAnalytics {
    fun onVideoSent()
}

class PlayerVideoPitchAnalytics(private val analytics: AnalyticsManager, private val elementUuid: String) : VideoPitchAnalytics {
    override fun onVideoSent() {
        analytics.logEvent("Send video pitch", mapOf("elementId" to elementUuid))
    }
}
