package com.m360.mobile.account.core.boundary

/**
 * Tells its listeners of the session's moments; the app reports when it is created and started.
 */
interface SessionService {
    fun addListener(listener: SessionListener)

    fun onAppCreated()

    fun onAppStarted()
}
