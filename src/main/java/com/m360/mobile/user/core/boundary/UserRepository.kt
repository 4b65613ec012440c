/*
 * Gives users by id, each with its own success or failure.
 */
package com.m360.mobile.user.core.boundary

import com.m360.mobile.user.core.entity.User
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id
import kotlin.time.Duration

interface UserRepository {
    /** One entry per requested id: the user, or the failure to get them. */
    suspend fun getUsers(
        ids: Set<Id<User>>,
        freshness: Duration = Duration.INFINITE,
    ): Map<Id<User>, Either<User, Throwable>>

    /**
     * Asks for a one-id set. getValue relies on getUsers keeping an entry for every requested id,
     * and throws otherwise.
     */
    suspend fun getUser(id: Id<User>, freshness: Duration = Duration.INFINITE): Either<User, Throwable> =
        getUsers(setOf(id), freshness).getValue(id)
}
