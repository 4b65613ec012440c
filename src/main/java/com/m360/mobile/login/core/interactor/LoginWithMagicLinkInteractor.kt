/*
 * Completes a magic-link sign-in: it exchanges the token for API tokens, stores them as the
 * account's authentication and then tells the session service of the login.
 */
package com.m360.mobile.login.core.interactor

import com.m360.mobile.account.core.boundary.AccountRepository
import com.m360.mobile.account.core.boundary.SessionService
import com.m360.mobile.account.core.entity.Authentication
import com.m360.mobile.login.data.LoginApi
import com.m360.mobile.util.Either

/** Signs in with the token of a magic link, stores the session and tells its listeners; an expired link fails. */
class LoginWithMagicLinkInteractor(
    private val api: LoginApi,
    private val accountRepository: AccountRepository,
    private val sessionService: SessionService,
) {
    suspend fun execute(token: String): Either<Unit, Throwable> =
        api.authenticateMagicLink(token).map { tokens ->
            accountRepository.authentication = Authentication(tokens)
            // Runs after the authentication is stored, so onLogin runs with the new authentication
            // already in place; a failed exchange skips both steps.
            sessionService.onLogin()
        }
}
