/*
 * Loads one account user's tracking record for a path from the path repository, passing the
 * freshness duration through and returning the repository's Either unchanged.
 */
package com.m360.mobile.path.core.interactor

import com.m360.mobile.account.core.entity.AccountUser
import com.m360.mobile.path.core.entity.Path
import com.m360.mobile.path.core.entity.PathTracking
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id
import kotlin.time.Duration

internal class PathTrackingFetch(
    private val interactor: LoadDetailedPathInteractor,
    private val pathId: Id<Path>,
    private val accountUser: AccountUser,
    private val freshness: Duration,
) {
    suspend operator fun invoke(): Either<PathTracking, Throwable> {
        // Only the id of the account user is sent to the repository.
        return interactor
            .pathRepository.getPathTracking(pathId, accountUser.id, freshness)
    }
}
