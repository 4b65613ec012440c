/*
 * Fetches progress for a batch of course ids in one POST and returns it keyed by id. The reply is
 * decoded straight into a map from id to ApiCourseProgressWidget, its type taken from the declared
 * return type. A failed request or decode becomes Failure.
 */
package com.m360.mobile.attempt.data.api

import com.m360.mobile.training.data.api.ApiTrainingProgress
import com.m360.mobile.util.Either
import com.m360.mobile.util.Failure
import com.m360.mobile.util.Success
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.serialization.Serializable

@Serializable
class ApiCourseProgressWidget(val userCourseProgress: ApiTrainingProgress)

@Serializable
internal class ApiProgressRequest(val ids: List<String>)

/** The user's progress in courses, by course id. */
class ProgressApi(private val client: HttpClient) {
    suspend fun getCourseProgresses(ids: List<String>): Either<Map<String, ApiCourseProgressWidget>, Throwable> = try {
        Success(
            client.post("courses/progress") {
                contentType(ContentType.Application.Json)
                // The ids go in the JSON body, for example {"ids":["a","b"]}.
                setBody(ApiProgressRequest(ids))
            }.body(),
        )
    } catch (e: Throwable) {
        Failure(e)
    }
}
