/*
 * Keeps a signed-in flag as a state flow that starts false. App start and login set it to true and
 * logout sets it to false. Collectors get the current value at once, and setting the same value
 * twice emits only once.
 */
package com.m360.mobile.account.core.interactor

import com.m360.mobile.account.core.boundary.SessionListener
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Broadcasts whether a user is signed in, as the session's listeners learn it.
 */
class LoginBroadcaster : SessionListener {
    private val _isLoggedIn = MutableStateFlow(false)
    val isLoggedIn: StateFlow<Boolean> = _isLoggedIn

    override suspend fun onAppCreated() = Unit

    /**
     * App start sets the flag the same way a login does.
     */
    override suspend fun onAppStarted() {
        _isLoggedIn.value = true
    }

    override suspend fun onLogin() {
        _isLoggedIn.value = true
    }

    override suspend fun onLogout() {
        _isLoggedIn.value = false
    }
}
