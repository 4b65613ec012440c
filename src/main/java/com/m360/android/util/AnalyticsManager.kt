package com.m360.android.util

import com.m360.mobile.account.core.boundary.SessionListener
import com.m360.mobile.analytics.core.boundary.AnalyticsManager as Analytics

/** Reports logins and logouts to analytics. */
class AnalyticsManager(private val analytics: Analytics) : SessionListener {
    override suspend fun onAppCreated() = Unit

    override suspend fun onAppStarted() = Unit

    override suspend fun onLogin() = analytics.logEvent("mobile - login")

    override suspend fun onLogout() = analytics.logEvent("mobile - logout")
}
