/*
 * Wraps the course-id request of ChallengeApi in typed ids and a two-case Response.
 */
package com.m360.mobile.challenge.core.interactor

import com.m360.mobile.challenge.data.ChallengeApi
import com.m360.mobile.course.core.entity.Course
import com.m360.mobile.group.core.entity.Group
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id
import com.m360.mobile.util.toId

/** The courses a challenge in the given groups can be on. */
class GetChallengeCreationCoursesInteractor(private val api: ChallengeApi) {
    data class Request(val groupIds: List<Id<Group>>)

    sealed class Response {
        data class Success(val courseIds: List<Id<Course>>) : Response()
        data class Failure(val error: Throwable) : Response()
    }

    /**
     * Unwraps the group ids to raw strings for the request and wraps each returned string back
     * with toId, keeping the server's order. Any failure from the api passes through unchanged as
     * Failure.
     */
    suspend fun get(request: Request): Response =
        when (val response = api.getCreationCourseIds(request.groupIds.map { it.raw })) {
            is Either.First -> Response.Success(response.value.map { it.toId() })
            is Either.Second -> Response.Failure(response.value)
        }
}
