/*
 * Sends offline attempts to the backend as JSON through the injected Ktor client, posting to the
 * relative path attempts/offline.
 */
package com.m360.mobile.offline.data.api

import com.m360.mobile.attempt.core.entity.Attempt
import com.m360.mobile.attempt.data.api.ApiAnswer
import com.m360.mobile.attempt.data.api.ApiAttemptContext
import com.m360.mobile.util.Either
import com.m360.mobile.util.Failure
import com.m360.mobile.util.Success
import com.m360.mobile.util.error.toM360Error
import io.ktor.client.HttpClient
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.serialization.Serializable

/** Uploads the attempts played offline; a refusal comes back as an M360Error with its status. */
class OfflineApi(private val client: HttpClient) {
    /**
     * The response body is never read: success means only that the post returned without throwing.
     * Any throwable is converted to an M360Error before it is wrapped.
     */
    internal suspend fun upload(attempt: ApiOfflineAttempt): Either<Unit, Throwable> = try {
        client.post("attempts/offline") {
            contentType(ContentType.Application.Json)
            setBody(attempt)
        }
        Success(Unit)
    } catch (e: Throwable) {
        Failure(e.toM360Error())
    }
}

/**
 * The property names, _id included, are the JSON keys the endpoint receives, so renaming one
 * changes the wire format.
 */
@Serializable
internal data class ApiOfflineAttempt(
    val _id: String,
    val course: String,
    val context: ApiAttemptContext,
    val elements: List<ApiOfflineCourseElement>,
    val progress: Int,
    val answers: List<ApiAnswer>,
    val result: Attempt.Result?,
    val globalTime: Long,
    val isFinished: Boolean,
    val lang: String,
    val completedAt: String?,
    val scormData: String?,
)
