/*
 * Gives callers Rustici player versions, registrations, course versions, launch links, refresh
 * status and course configuration as Either values, with the result on the first side and the
 * error on the second. Only the player version and the course configuration use the DAOs; the
 * other methods call the API directly.
 */
package com.m360.mobile.rustici.data

import com.m360.mobile.attempt.core.entity.Attempt
import com.m360.mobile.rustici.core.entity.RefreshAttemptStatus
import com.m360.mobile.rustici.core.entity.RusticiCourse
import com.m360.mobile.rustici.core.entity.RusticiPlayer
import com.m360.mobile.rustici.data.api.RusticiApi
import com.m360.mobile.rustici.data.database.RusticiCourseDao
import com.m360.mobile.rustici.data.database.RusticiPlayerDao
import com.m360.mobile.user.core.entity.User
import com.m360.mobile.util.Either
import com.m360.mobile.util.Failure
import com.m360.mobile.util.Id
import com.m360.mobile.util.Success
import com.m360.mobile.util.Timestamp
import com.m360.mobile.util.toId
import kotlin.time.Duration

class OnlineRusticiRepository(
    private val rusticiApi: RusticiApi,
    private val rusticiCourseDao: RusticiCourseDao,
    private val rusticiPlayerDao: RusticiPlayerDao,
) {
    /**
     * Reads the cached player for this freshness, and only if that read fails fetches it from the
     * API, stamps it with the current time and saves it. Both paths then give just the version
     * string.
     */
    suspend fun getPlayerVersion(freshness: Duration): Either<String, Throwable> =
        rusticiPlayerDao.getPlayer(freshness)
            .ifSecond {
                rusticiApi.getPlayerVersion()
                    .map { version -> RusticiPlayer(version, Timestamp.now()) }
                    .onFirst { player -> rusticiPlayerDao.savePlayer(player) }
            }
            .map { it.version }

    /**
     * Removes double-quote characters from both ends of the body, so a quoted "abc" becomes abc.
     */
    suspend fun createRegistration(attemptId: String) =
        rusticiApi.createRegistration(attemptId).map { it.trim('"') }

    /**
     * Pairs each returned course's id, typed as a RusticiCourse id, with its version, in response
     * order.
     */
    suspend fun getCoursesVersion(courseIds: List<Id<RusticiCourse>>, locale: String) =
        rusticiApi.getCoursesVersion(courseIds, locale)
            .map { it.courses.map { rusticiCourse -> rusticiCourse._id.toId<RusticiCourse>() to rusticiCourse.version } }

    suspend fun getCourseLaunchLink(attemptId: String) =
        rusticiApi.getCourseLaunchLink(attemptId)

    suspend fun refreshAttempt(attemptId: String): Either<RefreshAttemptStatus, Throwable> =
        rusticiApi.refreshCourse(attemptId)
            .map { it.mapToRefreshCourseStatus() }

    suspend fun getCourseConfiguration(attemptId: Id<Attempt>, userId: Id<User>, courseId: Id<RusticiCourse>, registrationId: String?): Either<String?, Throwable> {
        /*
        Logic:
        - Call the rusticiApi to get the course configuration.
        - Get the saved course in room for the courseId and userId.
        - Attempt to save it by replacing the attempt id in the saved course.
        - When the api call fails > Return the failure.
        - When a call to room fails > Default to the data in the api call.
         */
        registrationId ?: return Failure(NoSuchElementException())
        // A null registration id fails before any network call, and an API failure is passed on
        // unchanged.
        val rusticiApiCall = rusticiApi.getCourseConfiguration(attemptId).getOrElse { return Failure(it) }
        // Keeps the stored version and runtime XML, but takes the API's legacy data and the
        // current attempt id.
        val roomDbCall = rusticiCourseDao.getCourse(courseId, userId).map { RusticiCourse(courseId, registrationId, userId, it.version, rusticiApiCall.legacyData, it.runtimeXml, attemptId) }
        val rusticiCourse = roomDbCall.getOrElse { return Success(rusticiApiCall.legacyData) }

        // A failed save still returns the API configuration, as a failed read does.
        rusticiCourseDao.saveCourse(rusticiCourse).getOrElse { return Success(rusticiApiCall.legacyData) }
        return Success(rusticiCourse.configuration)
    }

    suspend fun synchroniseCourseConfiguration(attemptId: Id<Attempt>, registrationId: String, configuration: String): Either<Unit, Throwable> =
        rusticiApi.synchroniseCourseConfiguration(attemptId, registrationId, configuration)
}
