/*
 * Fetches a question's comment templates over HTTP and decodes them into ApiTemplate records. Any
 * exception from the request or from decoding comes back as a Failure instead of being thrown.
 */
package com.m360.mobile.templates.data

import com.m360.mobile.util.Either
import com.m360.mobile.util.Failure
import com.m360.mobile.util.Success
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The comment templates of a question. */
class TemplatesApi(private val client: HttpClient) {

    suspend fun getTemplates(questionId: String): Either<List<ApiTemplate>, Throwable> = try {
        Success(client.get("questions/$questionId/comment-templates").body())
    } catch (e: Throwable) {
        Failure(e)
    }
}

/**
 * Decoded from JSON, where the id arrives under the _id key and usages is a plain count.
 */
@Serializable
data class ApiTemplate(
    @SerialName("_id") val id: String,
    val authorName: String,
    val text: String,
    val usages: Int,
)
