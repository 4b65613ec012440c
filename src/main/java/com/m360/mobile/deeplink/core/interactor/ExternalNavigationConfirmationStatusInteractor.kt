/*
 * Decides whether external links open without a confirmation view and reports whether a user is
 * logged in. status() combines a per-user setting with a global config flag, and update() stores
 * the user's choice under a key built from the user id. Both start from getAccountUser and treat
 * its failure as being logged out.
 */
package com.m360.mobile.deeplink.core.interactor

import com.m360.mobile.account.core.boundary.AccountRepository
import com.m360.mobile.config.core.ConfigRepository
import com.m360.mobile.config.core.GeneralConfig
import com.m360.mobile.user.core.entity.User
import com.m360.mobile.util.Id
import com.m360.mobile.util.settings.Settings

class ExternalNavigationConfirmationStatusInteractor(
    private val settings: Settings,
    private val accountRepository: AccountRepository,
    private val configRepository: ConfigRepository,
) {
    sealed class Response {
        data class Success(
            val automaticallyOpenExternalLink: Boolean,
            val isLoggedIn: Boolean,
        ) : Response()
    }

    suspend fun status(): Response {
        // For a logged-in user, either the stored per-user flag or the global config value enables
        // automatic opening, so the config can force it on.
        return accountRepository.getAccountUser()
            .map { accountUser ->
                settings.readBool(key = getVisibilityKey(accountUser.id))
            }
            .map { skipConfirmationView ->
                Response.Success(
                    automaticallyOpenExternalLink = skipConfirmationView || configRepository.getConfigValue(
                        GeneralConfig.skipExternalLinkConfirmationView,
                    ),
                    isLoggedIn = true,
                )
            }
            .getOrElse {
                // Without an account user, only the global config value applies and isLoggedIn is
                // false.
                Response.Success(
                    automaticallyOpenExternalLink = configRepository.getConfigValue(
                        GeneralConfig.skipExternalLinkConfirmationView,
                    ),
                    isLoggedIn = false,
                )
            }
    }

    suspend fun update(automaticallyOpenExternalLink: Boolean): Response {
        return accountRepository.getAccountUser()
            .map { accountUser ->
                settings.write(key = getVisibilityKey(accountUser.id), value = automaticallyOpenExternalLink)
            }.map<Response> {
                Response.Success(
                    automaticallyOpenExternalLink = automaticallyOpenExternalLink,
                    isLoggedIn = true,
                )
            }.getOrElse { status() }
    }

    /**
     * The key includes the user id, so each account keeps its own choice; for example, raw id 42
     * gives external_links_authorization_42.
     */
    private fun getVisibilityKey(userId: Id<User>) = "external_links_authorization_${userId.raw}"
}
