package com.m360.mobile.managerdashboard.analytics

import com.m360.mobile.analytics.core.entity.AnalyticsEvent

/** The manager opened their team's dashboard. */
class OnDashboardEvent : AnalyticsEvent("manager dashboard - open")
