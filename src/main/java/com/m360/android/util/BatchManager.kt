/*
 * Keeps the Batch push profile tied to the stored account user: every app start and login
 * identifies that user, and logout clears the identity.
 */
package com.m360.android.util

import com.batch.android.Batch
import com.m360.mobile.account.core.boundary.AccountRepository
import com.m360.mobile.account.core.boundary.SessionListener

/** Ties push notifications to the signed-in user, and unties them at logout. */
class BatchManager(private val accountRepository: AccountRepository) : SessionListener {
    override suspend fun onAppCreated() = Unit

    override suspend fun onAppStarted() = identify()

    override suspend fun onLogin() = identify()

    /**
     * Identifying with null detaches the installation from any custom user id.
     */
    override suspend fun onLogout() = Batch.Profile.identify(null)

    private suspend fun identify() {
        // When the repository yields no user, identify is not called.
        accountRepository.getAccountUser().firstOrNull?.let { Batch.Profile.identify(it.id.raw) }
    }
}
