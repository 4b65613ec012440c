/*
 * Resolves users by id, serving those whose cached copy is fresh enough from the local DAO and
 * fetching the rest from the API in one request. Fetched users are written back to the DAO before
 * results are built, so a later call with the same freshness can hit the cache. The returned map
 * has one entry per requested id, merging cache hits with API results.
 */
package com.m360.mobile.user.data

import com.m360.mobile.user.core.boundary.UserRepository
import com.m360.mobile.user.core.entity.User
import com.m360.mobile.user.data.api.ApiUserIds
import com.m360.mobile.user.data.api.UserApi
import com.m360.mobile.util.Either
import com.m360.mobile.util.Failure
import com.m360.mobile.util.Id
import com.m360.mobile.util.Success
import com.m360.mobile.util.isSuccess
import kotlin.time.Duration

internal class CachedUserRepository(
    private val api: UserApi,
    private val dao: UserDao,
) : UserRepository {
    override suspend fun getUsers(ids: Set<Id<User>>, freshness: Duration): Map<Id<User>, Either<User, Throwable>> {
        // Stale entries and cache failures are filtered out here, so their ids land in notCached
        // and are fetched again.
        val cached = getUsersFromCache(ids, freshness)
        val notCached = ids - cached.keys
        val fetched = getUsersFromApi(notCached)
        // Keys of cached and fetched are disjoint, so the plus never overwrites an entry.
        return cached + fetched
    }

    private suspend fun getUsersFromCache(ids: Set<Id<User>>, freshness: Duration) =
        dao.getUsers(ids)
            .mapValues { (_, user) -> user ifFreshEnough freshness }
            .filterValues { it.isSuccess() }

    // A failed request is reported for every requested id; a user missing from the response fails on its own.
    private suspend fun getUsersFromApi(userIds: Set<Id<User>>): Map<Id<User>, Either<User, Throwable>> =
        (when {
            // An empty remainder skips the network call entirely.
            userIds.isEmpty() -> Success(emptyMap())
            else -> api.getUsers(ApiUserIds(userIds.map { it.raw }.toSet()))
                .map { it.mapValues { (_, user) -> user.toModel() } }
                .also { if (it is Either.First) cacheUsers(it.value) }
        }).let { users ->
            userIds.associateWith { id ->
                when (users) {
                    is Either.First -> try {
                        // The response map is keyed by raw string ids, hence the lookup by id.raw.
                        Success(users.value.getValue(id.raw))
                    } catch (e: Throwable) {
                        Failure(e)
                    }
                    is Either.Second -> Either.second(users.value)
                }
            }
        }

    private suspend fun cacheUsers(users: Map<String, User>) {
        dao.insert(users.values)
    }

    /**
     * A cached user whose syncedAt fails isFreshEnough becomes a Failure holding
     * NoSuchElementException; an existing failure is passed through unchanged.
     */
    private infix fun Either<User, Throwable>.ifFreshEnough(freshness: Duration): Either<User, Throwable> =
        when (this) {
            is Either.First -> try {
                Success(
                    value.takeIf { it.syncedAt.isFreshEnough(freshness) }
                        ?: throw NoSuchElementException("User is not fresh enough")
                )
            } catch (e: Throwable) {
                Failure(e)
            }
            is Either.Second -> Either.second(value)
        }
}
