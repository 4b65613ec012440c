/*
 * Turns each login and logout into a Unit event on a hot flow, so collectors can refresh when the
 * signed-in user changes. App creation and app start emit nothing, and events are never replayed
 * to late collectors.
 */
package com.m360.mobile.account.core.interactor

import com.m360.mobile.account.core.boundary.SessionListener
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * Broadcasts each change of the signed-in user, so that whoever shows an impersonated session
 * looks again.
 */
class ImpersonationBroadcaster : SessionListener {
    /**
     * One buffer slot lets emit return at once while a slow collector has not yet taken the
     * previous event; a second pending event suspends the caller until there is room.
     */
    private val _sessionChanges = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val sessionChanges: SharedFlow<Unit> = _sessionChanges

    override suspend fun onAppCreated() = Unit

    override suspend fun onAppStarted() = Unit

    override suspend fun onLogin() {
        _sessionChanges.emit(Unit)
    }

    override suspend fun onLogout() {
        _sessionChanges.emit(Unit)
    }
}
