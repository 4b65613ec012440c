/*
 * Deletes a downloaded Rustici course for the logged-in account. deleteCourseContent finds the
 * distinct users holding records for the course. If the account user is one of them, it removes
 * only that user's record when others remain, or also the offline content and zip file when no one
 * else does.
 */
package com.m360.android.offline.sync.core.interactor.util

import com.m360.mobile.account.core.boundary.AccountRepository
import com.m360.mobile.media.core.boundary.MediaContentRepository
import com.m360.mobile.offline.core.boundary.OfflineContentRepository
import com.m360.mobile.rustici.data.OfflineRusticiRepository
import com.m360.mobile.user.core.entity.User
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id
import com.m360.mobile.util.toId
import com.m360.mobile.util.log.Logger

class RusticiCourseContentDeleter(
    private val offlineRusticiRepository: OfflineRusticiRepository,
    private val mediaContentRepository: MediaContentRepository,
    private val offlineContentRepository: OfflineContentRepository,
    private val accountRepository: AccountRepository,
) {

    suspend fun deleteCourseContent(courseId: String): Either<Boolean, Throwable> {
        val printer = Logger.printer
        // Checking the level first avoids building the message when INFO is not loggable.
        if (printer != null && printer.isLoggable(Logger.Level.INFO)) {
            printer.log(
                Logger.Level.INFO,
                Logger.outerClassSimpleNameInternalOnlyDoNotUseKThxBye(this),
                null,
                "Try deleting Rustici course : $courseId",
            )
        }
        val accountUserId = accountRepository.getAccountUser().map { it.id }

        // groupBy keys yield distinct user ids, e.g. records for A, A and B give [A, B].
        val userIds = offlineRusticiRepository.getCourses(courseId.toId()).map { coursesWithSameId ->
            coursesWithSameId
                .groupBy { course -> course.userId }
                .keys.toList()
        }

        // Only a failed account or course lookup yields an error; otherwise the result is true
        // even when nothing was deleted.
        return accountUserId.flatMap { accountUserId -> userIds.map { accountUserId to it } }
            .flatMap { (accountUserId, userIds) ->

                val isCurrentUserLinkedToDeletedCourse: Boolean = userIds.contains(accountUserId)
                if (isCurrentUserLinkedToDeletedCourse) {
                    // The outcome of the deletion does not change the result
                    if (userIds.count() != 1) {
                        // For users [A, B] with A logged in, only A's record goes, leaving the
                        // files for B.
                        deleteCourse(courseId, accountUserId)
                    } else { // Logged user is the only user that has downloaded the course so delete all the course files:
                        deleteCourseAndCourseFiles(courseId, userIds.first())
                    }
                }
                Either.first(Unit)
            }
            .map { true }
    }

    /**
     * Steps run in order: offline entry, then zip file, then the user's record; a failed remove
     * stops the later steps.
     */
    private suspend fun deleteCourseAndCourseFiles(
        courseId: String,
        accountUserId: Id<User>,
    ): Either<Unit, Throwable> = offlineContentRepository.remove(courseId)
        .flatMap {
            // The chain continues to deleteCourse whatever this call returns.
            mediaContentRepository.deleteRusticiCourseZipFile(courseId)
            Either.first(Unit)
        }.flatMap { deleteCourse(courseId, accountUserId) }

    private suspend fun deleteCourse(
        courseId: String,
        accountUserId: Id<User>,
    ): Either<Unit, Throwable> = offlineRusticiRepository.deleteCourse(courseId.toId(), accountUserId)
}
