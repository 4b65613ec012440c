/*
 * The account's data boundary: the signed-in user, the stored session, sign-in and sign-out, and
 * the forum translation setting. Failures come back as a Throwable inside Either rather than being
 * thrown.
 */
package com.m360.mobile.account.core.boundary

import com.m360.mobile.account.core.entity.AccountUser
import com.m360.mobile.account.core.entity.Authentication
import com.m360.mobile.account.data.api.ApiLoginDetails
import com.m360.mobile.util.Either
import kotlin.time.Duration

interface AccountRepository {
    /**
     * freshness defaults to Duration.INFINITE.
     */
    suspend fun getAccountUser(freshness: Duration = Duration.INFINITE): Either<AccountUser, Throwable>

    /** Whether a signed-in session is stored. */
    fun hasAuthentication(): Boolean

    suspend fun isForumTranslationDisabled(): Either<Boolean, Throwable>

    /**
     * disabled is the new value of the same setting that isForumTranslationDisabled reads.
     */
    suspend fun updateForumTranslationSetting(disabled: Boolean): Either<Unit, Throwable>

    /** The stored session; setting null forgets it. */
    var authentication: Authentication?

    /** How the user of this email may sign in. */
    suspend fun getLoginDetails(email: String): Either<ApiLoginDetails, Throwable>

    /** Signs in with a password and stores the session's tokens. */
    suspend fun login(email: String, password: String): Either<Unit, Throwable>

    /**
     * Tells the API the session ends, then forgets the stored session and user whatever its
     * answer; gives the SSO logout page to open, if any.
     */
    suspend fun logout(): Either<String?, Throwable>
}
