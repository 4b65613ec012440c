/*
 * Reads the course from the repository and answers with its isScorm flag.
 */
package com.m360.mobile.rustici.core.interactor

import com.m360.mobile.course.core.boundary.CourseRepository
import com.m360.mobile.course.core.entity.Course
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id
import kotlin.time.Duration

/** Whether the course is a SCORM package played by the Rustici engine, read within [timeOut] of freshness. */
class RusticiCourseChecker(private val courseRepository: CourseRepository) {
    /**
     * timeOut goes straight to getCourse, and a repository failure passes through unchanged.
     */
    suspend fun execute(courseId: Id<Course>, timeOut: Duration): Either<Boolean, Throwable> =
        courseRepository.getCourse(courseId, timeOut).map { it.isScorm }
}
