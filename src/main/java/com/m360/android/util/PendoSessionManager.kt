/*
 * Opens a Pendo session keyed by the stored user's id and company id on app start and login, only
 * while the general config enables Pendo, and ends the session at logout.
 */
package com.m360.android.util

import com.m360.mobile.account.core.boundary.AccountRepository
import com.m360.mobile.account.core.boundary.SessionListener
import com.m360.mobile.config.core.ConfigRepository
import com.m360.mobile.config.core.GeneralConfig
import sdk.pendo.io.Pendo

/** Starts a Pendo session for the signed-in user when Pendo is enabled, and ends it at logout. */
class PendoSessionManager(
    private val accountRepository: AccountRepository,
    private val configRepository: ConfigRepository,
) : SessionListener {
    override suspend fun onAppCreated() = Unit

    override suspend fun onAppStarted() = startSession()

    override suspend fun onLogin() = startSession()

    /**
     * The config is not checked here, so the session is ended whether or not one was started.
     */
    override suspend fun onLogout() = Pendo.endSession()

    private suspend fun startSession() {
        if (!configRepository.getConfigValue(GeneralConfig.isPendoEnabled)) return
        // With no stored user, no session is started. The two null arguments leave the visitor and
        // account data unset.
        accountRepository.getAccountUser().firstOrNull?.let { Pendo.startSession(it.id.raw, it.companyId.raw, null, null) }
    }
}
