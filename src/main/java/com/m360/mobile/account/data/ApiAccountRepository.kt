/*
 * Reads and writes the session's tokens through the authentication store on every access. The
 * signed-in user lives in one in-memory slot together with the time it was fetched. Login, logout
 * and a change of the translation setting each empty that slot, so the next read goes to the
 * network. Every API call runs through call, which turns exceptions into Failure.
 */
package com.m360.mobile.account.data

import com.m360.mobile.account.core.boundary.AccountRepository
import com.m360.mobile.account.core.entity.AccountUser
import com.m360.mobile.account.core.entity.Authentication
import com.m360.mobile.account.data.api.AccountApi
import com.m360.mobile.account.data.api.ApiAccountUser
import com.m360.mobile.account.data.api.ApiLoginDetails
import com.m360.mobile.util.Either
import com.m360.mobile.util.Failure
import com.m360.mobile.util.Success
import com.m360.mobile.util.error.toM360Error
import com.m360.mobile.util.logFailure
import com.m360.mobile.util.toId
import com.m360.mobile.util.toIds
import kotlin.coroutines.cancellation.CancellationException
import kotlin.time.Duration
import kotlin.time.TimeSource

/**
 * The session is kept by [authenticationDao]; the signed-in user is kept in memory for the
 * session, fetched again when older than the freshness asked for.
 */
class ApiAccountRepository(
    private val accountApi: AccountApi,
    private val authenticationDao: AuthenticationDao,
) : AccountRepository {
    /**
     * Holds the user with the monotonic mark of its fetch. It is null before the first fetch and
     * after a login, a logout or a setting change.
     */
    private var cachedUser: Pair<AccountUser, TimeSource.Monotonic.ValueTimeMark>? = null

    override var authentication: Authentication?
        get() = authenticationDao.get()
        set(value) {
            // Assigning null wipes the stored session; any other value replaces it.
            if (value == null) authenticationDao.clear() else authenticationDao.save(value)
        }

    override fun hasAuthentication(): Boolean = authenticationDao.get() != null

    override suspend fun getAccountUser(freshness: Duration): Either<AccountUser, Throwable> {
        // Returns the cached user while its age is within freshness. With 5 minutes asked, a user
        // fetched 3 minutes ago is returned and one fetched 6 minutes ago is fetched again.
        // Duration.INFINITE keeps it for the rest of the process.
        cachedUser?.let { (user, fetchedAt) -> if (fetchedAt.elapsedNow() <= freshness) return Success(user) }
        // Only a successful fetch replaces the slot and its mark. On failure the old entry stays
        // and the error goes through toM360Error.
        return call { accountApi.getMe().toAccountUser() }.mapSecond { it.toM360Error() }
            .onSuccess { cachedUser = it to TimeSource.Monotonic.markNow() }
    }

    override suspend fun isForumTranslationDisabled(): Either<Boolean, Throwable> =
        getAccountUser().map { it.forumTranslationDisabled }

    /**
     * The cached user is dropped only after the update succeeds, so the next read fetches the new
     * setting.
     */
    override suspend fun updateForumTranslationSetting(disabled: Boolean): Either<Unit, Throwable> =
        call { accountApi.updateForumTranslationSetting(disabled) }.map { cachedUser = null }

    override suspend fun getLoginDetails(email: String): Either<ApiLoginDetails, Throwable> =
        call { accountApi.getLoginDetails(email) }

    /**
     * On success the tokens become the session and the previous user is dropped; on failure
     * neither changes.
     */
    override suspend fun login(email: String, password: String): Either<Unit, Throwable> =
        call { accountApi.login(email, password) }.map { tokens ->
            cachedUser = null
            authentication = Authentication(tokens)
        }

    /**
     * The local session and the cached user are cleared whatever the server answered. The result
     * carries the redirect URL or the failure.
     */
    override suspend fun logout(): Either<String?, Throwable> {
        val response = call { accountApi.logout().redirectUrl }
        cachedUser = null
        authentication = null
        return response
    }

    /**
     * Cancellation is rethrown so that a cancelled coroutine stops instead of becoming a Failure.
     * Any other Exception becomes a Failure and passes through logFailure; throwables that are not
     * Exceptions are not caught.
     */
    private inline fun <T> call(block: () -> T): Either<T, Throwable> = try {
        Success(block())
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Failure(e)
    }.logFailure()

    private fun ApiAccountUser.toAccountUser() = AccountUser(
        id = id.toId(),
        companyId = companyId.toId(),
        groupIds = groupIds.toIds(),
        forumTranslationDisabled = forumTranslationDisabled,
    )
}
