package com.m360.mobile.managerdashboard.analytics

import com.m360.mobile.analytics.core.entity.AnalyticsEvent
import com.m360.mobile.managerdashboard.ui.dashboard.DashboardUiModel

/** The manager switched the dashboard's list. */
class OnTabChangeEvent(selection: DashboardUiModel.Selection) : AnalyticsEvent("manager dashboard - tab", mapOf("tab" to selection.name))
