package com.m360.mobile.account.core.boundary

/**
 * Told of the moments of a user's session: the app created and brought to the foreground, the user
 * logged in and out.
 */
interface SessionListener {
    suspend fun onAppCreated()

    suspend fun onAppStarted()

    suspend fun onLogin()

    suspend fun onLogout()
}
