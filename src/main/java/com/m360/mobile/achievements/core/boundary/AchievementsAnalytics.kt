/*
 * Reports the achievement popup to analytics as one event, with the achievement type's id as its
 * type property.
 */
package com.m360.mobile.achievements.core.boundary

import com.m360.mobile.achievements.core.entity.Achievement
import com.m360.mobile.analytics.core.boundary.AnalyticsManager

class AchievementsAnalytics(private val analytics: AnalyticsManager) {
    fun onAchievementPopup(type: Achievement.Type) {
        analytics.logEvent(eventName = "Achievement popup", properties = mapOf("type" to type.id))
    }
}
