/*
 * Implements every session lifecycle hook as an immediate Unit, so this listener does nothing on
 * app creation, app start, login or logout.
 */
package com.m360.mobile.platform.core

import com.m360.mobile.account.core.boundary.SessionListener

/** The base URLs are read from the settings at each request, so a session change has nothing to re-point. */
class BaseUrlSessionListener : SessionListener {
    override suspend fun onAppCreated() = Unit

    override suspend fun onAppStarted() = Unit

    override suspend fun onLogin() = Unit

    override suspend fun onLogout() = Unit
}
