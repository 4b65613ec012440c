/*
 * Reads the account user once, then reads each path's tracking one after another.
 */
package com.m360.mobile.path.core.interactor

import com.m360.mobile.account.core.boundary.AccountRepository
import com.m360.mobile.path.core.boundary.PathRepository
import com.m360.mobile.path.core.entity.Path
import com.m360.mobile.training.core.entity.Progress
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id
import com.m360.mobile.util.getOrNull
import kotlin.time.Duration

/** The account user's progress in each path, null where the user has no tracking. */
class GetPathProgress(
    private val accountRepository: AccountRepository,
    private val pathRepository: PathRepository,
) {
    /**
     * refresh picks zero freshness to force a reload; otherwise any cached tracking is accepted. A
     * failed account read fails the whole call, while a failed tracking only yields null. For ids
     * a and b where b fails, a maps to its progress and b maps to null.
     */
    suspend operator fun invoke(pathIds: List<Id<Path>>, refresh: Boolean): Either<Map<Id<Path>, Progress?>, Throwable> =
        accountRepository.getAccountUser().map { user ->
            pathIds.associateWith { id ->
                pathRepository.getPathTracking(id, user.id, if (refresh) Duration.ZERO else Duration.INFINITE)
                    .getOrNull()?.let { Progress.Running(it.progress) }
            }
        }
}
