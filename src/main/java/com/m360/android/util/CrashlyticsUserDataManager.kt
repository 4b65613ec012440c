/*
 * A session listener whose four callbacks all return Unit, so app creation, start, login and
 * logout record no user data.
 */
package com.m360.android.util

import com.m360.mobile.account.core.boundary.SessionListener

/** No crash reporter in this build: the session changes tell it nothing. */
class CrashlyticsUserDataManager : SessionListener {
    override suspend fun onAppCreated() = Unit

    override suspend fun onAppStarted() = Unit

    override suspend fun onLogin() = Unit

    override suspend fun onLogout() = Unit
}
