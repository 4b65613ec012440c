/*
 * Reports a user's progress per course by merging progress fetched from ProgressApi with progress
 * derived from locally cached attempts. The online fetch is optional: if it fails, the online map
 * is empty and results rest on cached attempts alone. The offline side first resolves the account
 * user, then reads that user's cached attempts once for each course.
 */
package com.m360.mobile.attempt.core.interactor

import com.m360.mobile.account.core.boundary.AccountRepository
import com.m360.mobile.attempt.core.boundary.AttemptRepository
import com.m360.mobile.attempt.core.entity.Attempt
import com.m360.mobile.attempt.data.api.ProgressApi
import com.m360.mobile.course.core.entity.Course
import com.m360.mobile.training.core.entity.Progress
import com.m360.mobile.training.data.api.toTrainingProgress
import com.m360.mobile.user.core.entity.User
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id
import com.m360.mobile.util.Success
import com.m360.mobile.util.combine
import kotlin.time.Duration

public class GetCourseProgress(
    private val accountRepository: AccountRepository,
    private val progressApi: ProgressApi,
    private val attemptRepository: AttemptRepository
) {

    /**
     * Single-course form. The result is null when the merged map holds no progress for courseId.
     */
    public suspend operator fun invoke(courseId: Id<Course>): Either<Progress?, Throwable> =
        invoke(listOf(courseId)).map { results -> results[courseId] }

    /**
     * Result keys come from the offline map, so each requested id appears once and online entries
     * for other ids are dropped.
     */
    public suspend operator fun invoke(
        courseIds: List<Id<Course>>
    ): Either<Map<Id<Course>, Progress?>, Throwable> {
        // Online errors are swallowed here, while an offline error still fails the whole call.
        val online = getOnlineProgresses(courseIds).getOrElse { emptyMap() }
        val offline = getOfflineProgresses(courseIds)
        // For each course, keep the furthest of the cached offline and the online progress
        return (Success(online) as Either<Map<Id<Course>, Progress>, Throwable>).flatMap { onlineProgresses ->
            offline.map { offlineProgresses ->
                offlineProgresses.mapValues { (courseId, progress) ->
                    maxOf(progress, onlineProgresses[courseId], Progress.Comparator())
                }
            }
        }
    }

    /**
     * Ids are sent as raw values, and response keys are wrapped back into Id<Course>.
     */
    private suspend fun getOnlineProgresses(
        courseIds: List<Id<Course>>
    ): Either<Map<Id<Course>, Progress>, Throwable> =
        progressApi.getCourseProgresses(courseIds.map(Id<Course>::raw)).map { widgets ->
            widgets.map { (key, widget) ->
                Id<Course>(key) to widget.userCourseProgress.toTrainingProgress()
            }.toMap()
        }

    /**
     * combine turns the per-course map of Either values into a single Either.
     */
    private suspend fun getOfflineProgresses(
        courseIds: List<Id<Course>>
    ): Either<Map<Id<Course>, Progress?>, Throwable> =
        accountRepository.getAccountUser(Duration.INFINITE).flatMap { user ->
            courseIds.associateWith { courseId -> getOfflineProgress(courseId, user.id) }.combine()
        }

    /**
     * Only attempts for this course are kept, and the highest progress is wrapped as
     * Progress.Running. For example, progresses 30 and 70 give Running(70). The result is null
     * when no cached attempt matches.
     */
    private suspend fun getOfflineProgress(
        courseId: Id<Course>, userId: Id<User>
    ): Either<Progress?, Throwable> =
        attemptRepository.getCachedAttempts(userId).map { attempts ->
            attempts.filter { attempt -> attempt.context.courseId == courseId }
                .maxByOrNull(Attempt::progress)?.progress?.let(Progress::Running)
        }
}
