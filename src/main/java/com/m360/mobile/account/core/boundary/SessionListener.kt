/*
 * Callbacks the session service calls. Each one suspends, so a listener can finish its work before
 * the next is told.
 */
package com.m360.mobile.account.core.boundary

/**
 * Told of the app's and the session's life through [SessionService].
 */
interface SessionListener {
    suspend fun onAppCreated()

    /** The app came to the foreground with a signed-in session. */
    suspend fun onAppStarted()

    suspend fun onLogin()

    suspend fun onLogout()
}
