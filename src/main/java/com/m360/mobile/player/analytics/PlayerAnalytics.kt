package com.m360.mobile.player.analytics

import com.m360.mobile.analytics.core.boundary.AnalyticsManager

class PlayerAnalytics(private val analytics: AnalyticsManager) {
    fun onPlayTraining(courseId: String) {
        analytics.logEvent("Play training", mapOf("trainingId" to courseId, "trainingType" to "course"))
    }
}
