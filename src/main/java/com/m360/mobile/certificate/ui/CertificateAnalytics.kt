/*
 * Logs the LinkedIn share event with whether the app is installed, the user id and the path id.
 */
package com.m360.mobile.certificate.ui

import com.m360.mobile.analytics.core.boundary.AnalyticsManager

class CertificateAnalytics(private val analytics: AnalyticsManager) {
    fun onLinkedInShare(isAppInstalled: Boolean, userId: String, pathId: String) {
        analytics.logEvent("Certificate LinkedIn share", mapOf("isAppInstalled" to isAppInstalled, "userId" to userId, "pathId" to pathId))
    }
}
