/*
 * Asks the course repository whether one course can be made available offline in a language, and
 * pairs the yes/no answer with the course id so that concurrent checks stay distinguishable.
 */
package com.m360.mobile.path.core.interactor

import com.m360.mobile.course.core.entity.Course
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id
import kotlin.time.Duration.Companion.days

internal class CheckCourseOfflineAvailability(
    private val interactor: LoadDetailedPathInteractor,
    private val coursesId: Id<Course>,
    private val language: String,
) {
    suspend operator fun invoke(): Either<Pair<Id<Course>, Boolean>, Throwable> {
        return interactor.courseRepository.checkCourseCanBeOffline(
            coursesId,
            language,
            1.days
        ).map { coursesId to it }
    }
}
