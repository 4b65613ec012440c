/*
 * Bridges the HTTP layer's tokens to the account repository's stored authentication. On an
 * unauthorized answer it wipes that authentication and relaunches the landing screen as a fresh
 * task.
 */
package com.m360.android.util

import android.content.Context
import android.content.Intent
import com.m360.android.ui.landing.view.LandingActivity
import com.m360.mobile.account.core.boundary.AccountRepository
import com.m360.mobile.account.core.entity.Authentication
import com.m360.mobile.util.network.ApiTokens
import com.m360.mobile.util.network.AuthenticationDelegate

/**
 * The HTTP clients' tokens are the stored session's; a session the API refuses is forgotten and
 * the app starts over at landing, which opens login. The repository is given lazily, as it is
 * built on the clients that use this delegate.
 */
class LogoutAuthenticationDelegate(
    private val context: Context,
    private val accountRepositoryProvider: () -> AccountRepository,
) : AuthenticationDelegate {

    /**
     * Reads give null when no authentication is stored. Writing null clears it, and any other
     * value is wrapped in a new Authentication.
     */
    override var apiTokens: ApiTokens?
        get() = accountRepositoryProvider().authentication?.apiTokens
        set(value) {
            accountRepositoryProvider().authentication = value?.let(::Authentication)
        }

    override fun onUnauthorized() {
        // Cleared before the restart, so the landing screen finds no session.
        accountRepositoryProvider().authentication = null
        context.startActivity(
            LandingActivity.newIntent(context, url = null)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK),
        )
    }
}
