/*
 * Implementations send a named event with its properties; the other members build on that call.
 */
package com.m360.mobile.analytics.core.boundary

import com.m360.mobile.analytics.core.entity.AnalyticsEvent

/**
 * Reports what the user does to the analytics service.
 */
interface AnalyticsManager {
    fun logEvent(eventName: String, properties: Map<String, Any?> = emptyMap())

    /**
     * Forwards the event's name and properties to the two-argument form, so implementations only
     * need to handle that form.
     */
    fun logEvent(event: AnalyticsEvent) = logEvent(event.name, event.properties)

    /** The user moved to another part of the app, named by its web hash. */
    fun createChangeAppEvent(hash: String) = AnalyticsEvent("mobile - change app", mapOf("hash" to hash))
}
