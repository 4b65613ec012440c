/*
 * Pushes a user's course configuration from the device to the platform. It reads every stored copy
 * of the course, picks the user's, and sends its configuration with its attempt and registration
 * ids.
 */
package com.m360.mobile.rustici.data

import com.m360.mobile.rustici.core.entity.RusticiCourse
import com.m360.mobile.user.core.entity.User
import com.m360.mobile.util.Either
import com.m360.mobile.util.Failure
import com.m360.mobile.util.Id

/** Sends the user's stored configuration of a course to the platform, on the course's attempt. */
class CourseConfigurationSynchronizer(
    private val offlineRusticiRepository: OfflineRusticiRepository,
    private val onlineRusticiRepository: OnlineRusticiRepository,
) {
    /**
     * A read failure passes through, and the send happens only once the user's copy is found.
     */
    suspend fun synchronise(userId: Id<User>, courseId: Id<RusticiCourse>): Either<Unit, Throwable> =
        offlineRusticiRepository.getCourses(courseId).flatMap { courses ->
            val course = courses.find { it.userId == userId }
            // The null-safe reads fold a missing copy into the same null check as missing fields.
            val attemptId = course?.attemptId
            val configuration = course?.configuration
            // With no copy, no attempt id or no configuration, the result is
            // NoSuchElementException naming the course, and nothing is sent.
            if (attemptId == null || configuration == null) Failure(NoSuchElementException(courseId.raw))
            else onlineRusticiRepository.synchroniseCourseConfiguration(attemptId, course.registrationId, configuration)
        }
}
