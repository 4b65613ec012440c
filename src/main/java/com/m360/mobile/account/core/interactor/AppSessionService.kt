/*
 * Passes app and session events to listeners held in a copy-on-write list.
 */
package com.m360.mobile.account.core.interactor

import com.m360.mobile.account.core.boundary.AccountRepository
import com.m360.mobile.account.core.boundary.SessionListener
import com.m360.mobile.account.core.boundary.SessionService
import com.m360.mobile.util.Either
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Tells the listeners in the order they were added; the app's events run in [applicationScope].
 */
class AppSessionService(
    private val applicationScope: CoroutineScope,
    private val accountRepository: AccountRepository,
) : SessionService {
    /**
     * Iteration works on a snapshot, so a listener added during dispatch is only told of later
     * events.
     */
    private val listeners = CopyOnWriteArrayList<SessionListener>()

    override fun addListener(listener: SessionListener) {
        listeners += listener
    }

    override fun onAppCreated() {
        // Returns at once; the listeners are then called one after another in applicationScope,
        // each awaited before the next.
        applicationScope.launch { listeners.forEach { it.onAppCreated() } }
    }

    override fun onAppStarted() {
        // Without a stored session, no listener is told that the app started.
        if (!accountRepository.hasAuthentication()) return
        applicationScope.launch { listeners.forEach { it.onAppStarted() } }
    }

    override suspend fun onLogin() {
        // Runs in the caller's coroutine, and a listener that throws stops the ones after it.
        listeners.forEach { it.onLogin() }
    }

    override suspend fun onLogout(): Either<String?, Throwable> {
        // The repository's logout runs first. The listeners are told even when it failed, and its
        // result is returned after them.
        val response = accountRepository.logout()
        listeners.forEach { it.onLogout() }
        return response
    }
}
