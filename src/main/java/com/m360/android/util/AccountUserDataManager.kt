package com.m360.android.util

import com.m360.mobile.account.core.boundary.AccountRepository
import com.m360.mobile.account.core.boundary.SessionListener
import kotlin.time.Duration

/** Reloads the signed-in user's data from the API at each login and app start. */
class AccountUserDataManager(private val accountRepository: AccountRepository) : SessionListener {
    override suspend fun onAppCreated() = Unit

    override suspend fun onAppStarted() = refresh()

    override suspend fun onLogin() = refresh()

    override suspend fun onLogout() = Unit

    private suspend fun refresh() {
        accountRepository.getAccountUser(freshness = Duration.ZERO)
    }
}
