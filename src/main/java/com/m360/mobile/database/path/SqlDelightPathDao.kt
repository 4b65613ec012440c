/*
 * Answers the offline path lookup from the DbPath table. It reads on the IO dispatcher through
 * dbCall and turns the freshness into a minimum sync time.
 */
package com.m360.mobile.database.path

import com.m360.mobile.database.M360Database
import com.m360.mobile.database.util.dbCall
import com.m360.mobile.database.util.oldestSyncedAt
import com.m360.mobile.path.data.database.PathDao
import com.m360.mobile.user.core.entity.User
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id
import kotlin.time.Duration

/**
 * Serves both path DAOs: the offline one reads the variant of a path session and whether it has a
 * picture, as the user last saw it.
 */
internal class SqlDelightPathDao(
    database: M360Database,
) : PathDao, com.m360.mobile.offline.data.database.PathDao {
    private val queries = database.pathQueries

    /**
     * A path session missing for this user, or synced before the freshness allows, is a failure.
     */
    override suspend fun getPath(
        pathSessionId: String,
        userId: Id<User>,
        freshness: Duration,
    ): Either<Pair<String, Boolean>, Throwable> = dbCall {
        // executeAsOne throws when no row matches, and dbCall returns that as the failure. Only
        // the row's variant and picture flag are kept.
        queries.getPath(pathSessionId, userId.raw, freshness.oldestSyncedAt())
            .executeAsOne()
            .let { it.variantId to it.hasPicture }
    }
}
