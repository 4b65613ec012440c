package com.m360.mobile.offline.data.database

import com.m360.mobile.user.core.entity.User
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id
import kotlin.Pair
import kotlin.time.Duration

/**
 * The returned Boolean flag is undocumented here; callers must check each implementation to learn
 * what it signals.
 */
interface PathDao {
    /**
     * Retrieve the path for the given user
     *
     * @param pathSessionId path session id
     * @param userId user id
     * @return the path with a boolean flag, or the failure
     */
    suspend fun getPath(
        pathSessionId: String,
        userId: Id<User>,
        freshness: Duration,
    ): Either<Pair<String, Boolean>, Throwable>
}
