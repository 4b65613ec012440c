package com.m360.mobile.account.core.boundary

import com.m360.mobile.account.core.entity.AccountUser
import com.m360.mobile.util.Either
import kotlin.time.Duration

interface AccountRepository {
    suspend fun getAccountUser(freshness: Duration = Duration.INFINITE): Either<AccountUser, Throwable>

    /** Whether a signed-in session is stored. */
    fun hasAuthentication(): Boolean

    suspend fun isForumTranslationDisabled(): Either<Boolean, Throwable>

    /** Saves whether the user turned the forum's automated translations off. */
    suspend fun updateForumTranslationSetting(isDisabled: Boolean): Either<Unit, Throwable>
}
