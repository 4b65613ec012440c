/*
 * Serves course context cache-first: the local DAO is asked with a freshness window (one hour by
 * default), and the network is queried only on a miss, with a successful remote result stored
 * locally.
 */
package com.m360.mobile.attempt.data

import com.m360.mobile.attempt.core.entity.AttemptContext
import com.m360.mobile.attempt.core.entity.CourseContext
import com.m360.mobile.attempt.data.api.AttemptApi
import com.m360.mobile.attempt.data.database.CourseContextDao
import com.m360.mobile.course.core.entity.Course
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id
import com.m360.mobile.util.Success
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

public class CourseContextRepository internal constructor(
    private val networkSource: AttemptApi,
    private val localSource: CourseContextDao,
) {
    public suspend fun getCourseContext(
        attemptContext: AttemptContext,
        freshness: Duration = 1.toDuration(DurationUnit.HOURS),
    ): Either<CourseContext, Throwable> {
        val local = localSource.getCourseContext(attemptContext = attemptContext, freshness = freshness).orMissing()
        // Anything but a First from the local lookup, failure included, falls through to the
        // network.
        if (local is Either.First) return Success(local.value)

        val remote = networkSource.getCourseContext(attemptContext)
        // Only successful responses are stored; the store's result is ignored, so remote is
        // returned either way.
        if (remote is Either.First) localSource.storeCourseContext(remote.value)
        return remote
    }

    public suspend fun deleteCourseContext(courseId: Id<Course>): Either<Unit, Throwable> {
        return localSource.deleteCourseContext(courseId)
    }
}
