/*
 * Access to courses and to data about them. Every call returns an Either, so failures come back as
 * values.
 */
package com.m360.mobile.course.core.boundary

import com.m360.mobile.course.core.entity.Course
import com.m360.mobile.course.core.entity.CourseStats
import com.m360.mobile.course.core.entity.ImportJob
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id
import kotlin.time.Duration

interface CourseRepository {
    suspend fun getCourse(courseId: Id<Course>, freshness: Duration): Either<Course, Throwable>

    suspend fun checkCourseCanBeOffline(courseId: Id<Course>, language: String, freshness: Duration): Either<Boolean, Throwable>

    suspend fun getCourseBestLang(courseId: Id<Course>, attemptId: String, preferredLang: String): Either<String, Throwable>

    suspend fun getCachedCourse(courseId: Id<Course>): Either<Course, Throwable>

    /**
     * freshness defaults to Duration.INFINITE. The results come as a map keyed by course id.
     */
    suspend fun getCourses(
        courseIds: List<Id<Course>>,
        freshness: Duration = Duration.INFINITE,
    ): Either<Map<Id<Course>, Course>, Throwable>

    suspend fun getCourseTitles(courseIds: List<Id<Course>>): Either<Map<Id<Course>, String>, Throwable>

    suspend fun getCourseVisibility(courseId: Id<Course>): Either<Boolean, Throwable>

    suspend fun getCourseStats(courseId: Id<Course>, freshness: Duration): Either<CourseStats, Throwable>

    suspend fun getImportJobStatus(courseId: Id<Course>, language: String): Either<ImportJob, Throwable>
}
