/*
 * Suspending storage for course contexts: looked up by an attempt context and freshness, stored
 * whole and deleted by course id. A lookup may succeed with null, and failures come back as a
 * Throwable.
 */
package com.m360.mobile.attempt.data.database

import com.m360.mobile.attempt.core.entity.AttemptContext
import com.m360.mobile.attempt.core.entity.CourseContext
import com.m360.mobile.course.core.entity.Course
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id
import kotlin.time.Duration

interface CourseContextDao {
    suspend fun getCourseContext(attemptContext: AttemptContext, freshness: Duration): Either<CourseContext?, Throwable>

    suspend fun deleteCourseContext(courseId: Id<Course>): Either<Unit, Throwable>

    suspend fun storeCourseContext(courseContext: CourseContext): Either<Unit, Throwable>
}
