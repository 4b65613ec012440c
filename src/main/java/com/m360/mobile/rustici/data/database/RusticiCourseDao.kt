/*
 * Declares the storage of courses downloaded for offline play. Each operation returns Either, so
 * read and write failures come back as values.
 */
package com.m360.mobile.rustici.data.database

import com.m360.mobile.rustici.core.entity.RusticiCourse
import com.m360.mobile.user.core.entity.User
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id

/**
 * Local store of the courses downloaded for offline play, one per course and user.
 */
interface RusticiCourseDao {
    suspend fun getCourse(courseId: Id<RusticiCourse>, userId: Id<User>): Either<RusticiCourse, Throwable>

    /** The course as stored for every user who downloaded it. */
    suspend fun getCourses(courseId: Id<RusticiCourse>): Either<List<RusticiCourse>, Throwable>

    /**
     * Returns every stored copy, across all courses and users.
     */
    suspend fun getAllCourses(): Either<List<RusticiCourse>, Throwable>

    suspend fun saveCourse(course: RusticiCourse): Either<Unit, Throwable>

    /**
     * Removes only this user's copy, leaving other users' copies of the same course.
     */
    suspend fun deleteCourse(courseId: Id<RusticiCourse>, userId: Id<User>): Either<Unit, Throwable>
}
