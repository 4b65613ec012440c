/*
 * Implements RusticiCourseDao over the SqlDelight queries, running each call inside
 * withContext(Dispatchers.IO) and returning Either instead of throwing. Reads execute once, with
 * no live observation, and map each DbRusticiCourse to a RusticiCourse; saves map the other way
 * before inserting. Any Throwable is wrapped in Failure, including driver errors and the !! null
 * checks in the query mappers.
 */
package com.m360.mobile.database.rustici

import com.m360.mobile.database.M360Database
import com.m360.mobile.rustici.core.entity.RusticiCourse
import com.m360.mobile.rustici.data.database.RusticiCourseDao
import com.m360.mobile.user.core.entity.User
import com.m360.mobile.util.Either
import com.m360.mobile.util.Failure
import com.m360.mobile.util.Id
import com.m360.mobile.util.Success
import com.m360.mobile.util.coroutines.Dispatchers

import kotlinx.coroutines.withContext

internal class SqlDelightRusticiCourseDao(
    database: M360Database,
) : RusticiCourseDao {
    private val queries = database.dbRusticiCourseQueries

    /**
     * executeAsOne throws when no row, or more than one row, matches, so a missing course comes
     * back as Failure rather than an empty Success. Note that queries.get takes userId before
     * courseId.
     */
    override suspend fun getCourse(courseId: Id<RusticiCourse>, userId: Id<User>): Either<RusticiCourse, Throwable> =
        withContext(Dispatchers.IO) {
            try {
                Success(
                    queries.get(userId.raw, courseId.raw)
                        .executeAsOne()
                        .mapToCourse()
                )
            } catch (e: Throwable) {
                Failure(e)
            }
        }

    /**
     * executeAsList returns an empty list when nothing matches, so an unknown courseId gives
     * Success(emptyList()) here, unlike getCourse.
     */
    override suspend fun getCourses(courseId: Id<RusticiCourse>): Either<List<RusticiCourse>, Throwable> =
        withContext(Dispatchers.IO) {
            try {
                Success(
                    queries.getAll(courseId.raw)
                        .executeAsList()
                        .map { it.mapToCourse() }
                )
            } catch (e: Throwable) {
                Failure(e)
            }
        }

    override suspend fun getAllCourses(): Either<List<RusticiCourse>, Throwable> =
        withContext(Dispatchers.IO) {
            try {
                Success(
                    queries.getAllCourses()
                        .executeAsList()
                        .map { it.mapToCourse() }
                )
            } catch (e: Throwable) {
                Failure(e)
            }
        }

    override suspend fun saveCourse(course: RusticiCourse): Either<Unit, Throwable> =
        withContext(Dispatchers.IO) {
            try {
                // run lets mapToDbRusticiCourse be called as an extension on course. Because
                // insert upserts, saving a course that already exists overwrites its stored row.
                course.run { queries.insert(mapToDbRusticiCourse()) }
                Success(Unit)
            } catch (e: Throwable) {
                Failure(e)
            }
        }

    override suspend fun deleteCourse(courseId: Id<RusticiCourse>, userId: Id<User>): Either<Unit, Throwable> =
        withContext(Dispatchers.IO) {
            try {
                // Arguments go in the query's order, userId then courseId; deleting a row that
                // does not exist still returns Success.
                queries.delete(userId.raw, courseId.raw)
                Success(Unit)
            } catch (e: Throwable) {
                Failure(e)
            }
        }
}
