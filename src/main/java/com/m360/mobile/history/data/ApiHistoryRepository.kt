/*
 * Builds a user's history from the history API by fetching course statistics and learning paths at
 * the same time and combining them into one UserHistory. Courses are limited to the user's company
 * and reduced to one attempt each, while paths are converted one for one. Any API failure comes
 * back as the error side of Either, not as a partial result.
 */
package com.m360.mobile.history.data

import com.m360.mobile.account.core.entity.AccountUser
import com.m360.mobile.history.core.boundary.HistoryRepository
import com.m360.mobile.history.core.entity.UserHistory
import com.m360.mobile.history.data.api.ApiUserPath
import com.m360.mobile.history.data.api.ApiUserStats
import com.m360.mobile.history.data.api.HistoryApi
import com.m360.mobile.training.core.entity.Progress
import com.m360.mobile.util.Either
import com.m360.mobile.util.Timestamp
import com.m360.mobile.util.fromIso8601String
import com.m360.mobile.util.toId

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

class ApiHistoryRepository(
    private val historyApi: HistoryApi
) : HistoryRepository {

    /**
     * Both requests start before either is awaited, so they run in parallel. A stats failure is
     * returned without checking paths, so when both fail only the stats error is returned.
     * coroutineScope still waits for the paths call to finish before returning.
     */
    override suspend fun getUserHistory(user: AccountUser): Either<UserHistory, Throwable> = coroutineScope {
        val userStats = async { historyApi.getUserStats(user.id) }
        val userPaths = async { historyApi.getUserPaths(user.id) }

        when (val courseOrThrowable = userStats.await()) {
            is Either.First -> when (val pathsOrThrowable = userPaths.await()) {
                is Either.First -> Either.First(
                    UserHistory(
                        courses = extractCourses(user, courseOrThrowable.value),
                        paths = pathsOrThrowable.value.map { it.toEntity() }
                    )
                )
                is Either.Second -> Either.Second(pathsOrThrowable.value)
            }
            is Either.Second -> Either.Second(courseOrThrowable.value)
        }

    }

    private fun extractCourses(
        user: AccountUser,
        userStats: ApiUserStats
    ): List<UserHistory.Course> {
        // Courses with no matching attempt are dropped by mapNotNull, and a null mobileFriendly
        // flag makes requiredSeat true.
        return userStats
            .courses
            .filter {
                it.company == user.companyId.raw
            }.mapNotNull { course ->
                // Only the attempt with the highest progress is kept for each course
                userStats.attempts.filter {
                    // A null progress ranks as 0, so among attempts with progress 30, null and 70,
                    // the one at 70 supplies startedAt and progress.
                    it.course == course._id
                }.maxByOrNull { it.progress ?: 0 }?.let { maxAttempt ->
                    UserHistory.Course(
                        id = course._id.toId(),
                        authorId = course.author.toId(),
                        name = course.name,
                        companyId = course.company.toId(),
                        startedAt = maxAttempt.modifiedAt?.let(Timestamp::fromIso8601String),
                        progress = maxAttempt.progress?.let(Progress::Running),
                        requiredSeat = course.mobileFriendly ?: true
                    )
                }
            }
    }

    /**
     * Path progress is always wrapped as Running, whatever its value.
     */
    private fun ApiUserPath.toEntity(): UserHistory.Path {
        return UserHistory.Path(
            id = _id.toId(),
            authorId = author.toId(),
            name = name,
            companyId = company.toId(),
            image = libraryImage,
            progress = Progress.Running(progress)
        )
    }
}
