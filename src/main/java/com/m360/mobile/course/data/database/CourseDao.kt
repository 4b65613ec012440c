/*
 * Pairs each course read, which takes a freshness Duration and returns an Either, with a store
 * that writes the same kind of data back.
 */
package com.m360.mobile.course.data.database

import com.m360.mobile.course.core.entity.Course
import com.m360.mobile.course.core.entity.CourseStats
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id
import kotlin.time.Duration

/**
 * Local store of courses (per content language), their stats and whether they may be offline.
 */
interface CourseDao {
    /**
     * Reads by course id and content language, together with the isOffline flag.
     */
    suspend fun getCourse(courseId: Id<Course>, language: String, isOffline: Boolean, freshness: Duration): Either<Course, Throwable>

    suspend fun storeCourse(course: Course)

    suspend fun checkCourseCanBeOffline(courseId: Id<Course>, language: String, freshness: Duration): Either<Boolean, Throwable>

    /**
     * Stored per course and language, the same key checkCourseCanBeOffline reads by.
     */
    suspend fun storeCourseCanBeOffline(courseId: Id<Course>, language: String, canBeOffline: Boolean)

    suspend fun getCourseStats(courseId: Id<Course>, freshness: Duration): Either<CourseStats, Throwable>

    /**
     * Stats are keyed by course id alone, with no language.
     */
    suspend fun storeCourseStats(courseId: Id<Course>, stats: CourseStats)
}
