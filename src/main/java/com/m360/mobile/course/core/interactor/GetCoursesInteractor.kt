/*
 * Loads courses by id, fetches their authors concurrently, and returns both as one Response. get
 * chains the course lookup into the author lookup through Either, so a failed course lookup skips
 * the author step. The combined result is unwrapped into Success, or into Failure after the error
 * is converted and reported. Author lookups that fail never produce Failure; they only leave the
 * author map empty.
 */
package com.m360.mobile.course.core.interactor

import com.m360.mobile.course.core.boundary.CourseRepository
import com.m360.mobile.course.core.entity.Course
import com.m360.mobile.user.core.boundary.UserRepository
import com.m360.mobile.user.core.entity.User
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id
import com.m360.mobile.util.error.M360Error
import com.m360.mobile.util.error.report
import com.m360.mobile.util.error.toM360Error
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

class GetCoursesInteractor constructor(
    private val courseRepository: CourseRepository,
    private val userRepository: UserRepository
) {
    data class Request(
        val courseIds: List<Id<Course>>
    )

    sealed class Response {
        data class Success(
            val courses: List<Course>,
            val authors: Map<Id<User>, User>
        ) : Response()

        data class Failure(val error: M360Error) : Response()
    }

    suspend fun get(request: Request): Response {
        return getCourses(request.courseIds)
            .flatMap { courses ->
                val authorIds = courses.mapNotNull { it?.authorId }
                getUsers(authorIds).map { users -> Pair(courses, users) }
            }.map { (courses, users) ->
                val realCourses = courses.filterNotNull()
                // associateBy keeps one entry per id, so several courses by the same author give a
                // single map entry.
                val authors: Map<Id<User>, User> = users.associateBy { user -> user.id }
                Response.Success(realCourses, authors)
            }.run {
                when (val response = this) {
                    is Either.First -> response.value
                    is Either.Second -> {
                        val error = response.value.toM360Error()
                        error.report()
                        Response.Failure(error)
                    }
                }
            }
    }

    private suspend fun getCourses(courseIds: List<Id<Course>>): Either<List<Course>, Throwable> {
        return coroutineScope {
            // Only the map's values are kept, in the map's iteration order, and the ids are
            // dropped.
            courseRepository.getCourses(courseIds).map { it.values.toList() }
        }
    }

    // Loads all authors concurrently; if any lookup fails, no authors are returned.
    private suspend fun getUsers(userIds: List<Id<User>>): Either<List<User>, Throwable> {
        return coroutineScope {
            val results = userIds.map { id -> async { userRepository.getUser(id) } }.awaitAll()
            val users = results.mapNotNull { result ->
                when (result) {
                    is Either.First -> result.value
                    is Either.Second -> null
                }
            }
            // For example, three ids with one failing lookup give 2 users against 3 results, so an
            // empty list is returned as a success rather than an error. With no ids, both sizes
            // are zero and the empty list passes through.
            if (users.size != results.size) Either.first(emptyList()) else Either.first(users)
        }
    }
}
