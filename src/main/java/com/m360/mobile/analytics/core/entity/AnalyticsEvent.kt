package com.m360.mobile.analytics.core.entity

/**
 * An event to report, by its name, with its properties.
 */
open class AnalyticsEvent(
    val name: String,
    val properties: Map<String, Any?> = emptyMap(),
)
