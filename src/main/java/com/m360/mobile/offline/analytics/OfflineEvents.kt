package com.m360.mobile.offline.analytics

import com.m360.mobile.analytics.core.entity.AnalyticsEvent

/** The learner downloaded a path for offline use. */
class OnOfflinePathDownloadEvent : AnalyticsEvent("offline - path download")

/** An attempt played offline is being uploaded. */
class OnOfflineAttemptUploadEvent(attemptContext: String, variantId: String?, hasPicture: Boolean) : AnalyticsEvent(
    "offline - attempt upload",
    mapOf("attemptContext" to attemptContext, "variantId" to variantId, "hasPicture" to hasPicture),
)
