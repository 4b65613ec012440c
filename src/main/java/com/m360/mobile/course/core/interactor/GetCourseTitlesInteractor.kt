/*
 * Fetches the titles for a list of course ids from the course repository and returns them as a
 * Response. A successful lookup becomes Success holding a map from id to title, and an error
 * becomes Failure.
 */
package com.m360.mobile.course.core.interactor

import com.m360.mobile.course.core.boundary.CourseRepository
import com.m360.mobile.course.core.entity.Course
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id
import com.m360.mobile.util.error.M360Error
import com.m360.mobile.util.error.report
import com.m360.mobile.util.error.toM360Error

class GetCourseTitlesInteractor constructor(
    private val courseRepository: CourseRepository
) {
    data class Request(
        val courseIds: List<Id<Course>>
    )

    sealed class Response {
        data class Success(val courseTitles: Map<Id<Course>, String>) : Response()
        data class Failure(val error: M360Error) : Response()
    }

    suspend fun get(request: Request): Response {
        val response = courseRepository.getCourseTitles(request.courseIds).map { courseTitles ->
            Response.Success(courseTitles)
        }

        return when (response) {
            is Either.First -> response.value
            is Either.Second -> {
                val error = response.value.toM360Error()
                error.report()
                Response.Failure(error)
            }
        }
    }
}
