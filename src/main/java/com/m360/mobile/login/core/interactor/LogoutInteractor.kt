/*
 * Logout entry point that hands straight to the session service and returns its result unchanged.
 */
package com.m360.mobile.login.core.interactor

import com.m360.mobile.account.core.boundary.SessionService
import com.m360.mobile.util.Either

/**
 * Logs the user out; gives the SSO logout page to open, if any. The session ends even when the
 * API can't be told.
 */
class LogoutInteractor(private val sessionService: SessionService) {
    suspend fun logout(): Either<String?, Throwable> = sessionService.onLogout()
}
