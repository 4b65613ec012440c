/*
 * The entry point for app and session events, which it passes on to the listeners added through
 * addListener.
 */
package com.m360.mobile.account.core.boundary

import com.m360.mobile.util.Either

/**
 * Tells its listeners of the app's and the session's life.
 */
interface SessionService {
    fun addListener(listener: SessionListener)

    /**
     * onAppCreated and onAppStarted do not suspend, unlike onLogin and onLogout.
     */
    fun onAppCreated()

    fun onAppStarted()

    /** A user signed in. */
    suspend fun onLogin()

    /**
     * Ends the session: the API is told, the stored session is forgotten, then the listeners are
     * told; gives the SSO logout page to open, if any.
     */
    suspend fun onLogout(): Either<String?, Throwable>
}
