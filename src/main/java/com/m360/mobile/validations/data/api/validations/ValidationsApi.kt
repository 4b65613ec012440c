/*
 * Describes the JSON shapes of the validation routes and performs the requests over a shared
 * HttpClient. Every route is wrapped by call, which turns a normal result into Success and any
 * thrown Throwable into Failure, so callers only ever receive an Either. Bodies sent as JSON
 * either go through post or set the content type themselves before setBody. Decoded fields that
 * have defaults may be absent from a response.
 */
package com.m360.mobile.validations.data.api.validations

import com.m360.mobile.util.Either
import com.m360.mobile.util.Failure
import com.m360.mobile.util.Success
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The wire names differ from the Kotlin names only by case. ApiValidationsRepository converts
 * these constants to and from Submission.Status by their Kotlin names, not by the serial ones.
 */
@Serializable
internal enum class ApiSubmissionStatus {
    @SerialName("success") Success,
    @SerialName("failure") Failure,
    @SerialName("toRetry") ToRetry,
}

/**
 * Only the id, learner, course, element, title and createdAt are required. Every other field falls
 * back to its default when absent, so a correction without a status arrives with a null status.
 */
@Serializable
internal data class ApiCorrection(
    val _id: String,
    val learner: String,
    val corrector: String? = null,
    val course: String,
    val element: String,
    val title: String,
    val description: String = "",
    val instructions: String = "",
    val criteria: List<String> = emptyList(),
    val submissions: List<String> = emptyList(),
    val createdAt: String,
    val archived: Boolean = false,
    val seen: Boolean = false,
    val paths: List<ApiNamed> = emptyList(),
    val groups: List<ApiNamed> = emptyList(),
    val status: ApiSubmissionStatus? = null,
)

@Serializable
internal data class ApiNamed(val _id: String, val name: String)

/**
 * Feedback is nullable so that an appreciation never given can be told apart from an empty one.
 * Ratings map each criterion to its rating, and comments map each criterion to its text.
 */
@Serializable
internal data class ApiAppreciation(
    val feedback: String? = null,
    val ratings: Map<String, Int> = emptyMap(),
    val comments: Map<String, String> = emptyMap(),
)

@Serializable
internal data class ApiAssessment(
    val _id: String,
    val learner: String,
    val title: String,
    val description: String = "",
    val criteria: List<String> = emptyList(),
    val feedback: String? = null,
    val ratings: Map<String, Int> = emptyMap(),
    val comments: Map<String, String> = emptyMap(),
    val createdAt: String,
)

@Serializable
internal data class ApiCriterion(val criterion: String, val rating: Int, val comment: String?)

@Serializable
internal data class ApiFeedback(val feedback: String)

@Serializable
internal data class ApiCourseName(val name: String)

@Serializable
internal data class ApiRejection(val detail: String? = null)

/**
 * Sent as the whole verdict. No field has a default, so every field is always encoded.
 */
@Serializable
internal data class ApiResult(
    val submission: String,
    val status: ApiSubmissionStatus,
    val ratings: Map<String, Int>,
    val comments: Map<String, String>,
    val feedback: String,
)

/** The validation routes of the API; every error comes back as Failure. */
class ValidationsApi(private val httpClient: HttpClient) {
    // Both flags go as query parameters, rendered as true or false.
    internal suspend fun getCorrections(archived: Boolean, onlyMine: Boolean): Either<List<ApiCorrection>, Throwable> =
        call { httpClient.get("corrections") { parameter("archived", archived); parameter("mine", onlyMine) }.body() }

    internal suspend fun getCourse(id: String): Either<ApiCourseName, Throwable> = call { httpClient.get("courses/$id").body() }

    internal suspend fun getMyCorrections(): Either<List<ApiCorrection>, Throwable> = call { httpClient.get("corrections/mine").body() }

    internal suspend fun getCorrection(id: String): Either<ApiCorrection, Throwable> = call { httpClient.get("corrections/$id").body() }

    // The response body is never read, so only a thrown error makes this a Failure.
    internal suspend fun markCorrectionSeen(id: String): Either<Unit, Throwable> = call { httpClient.post("corrections/$id/seen"); Unit }

    internal suspend fun sendResult(correctionId: String, result: ApiResult): Either<Unit, Throwable> = call {
        httpClient.post("corrections/$correctionId/result") {
            contentType(ContentType.Application.Json)
            setBody(result)
        }
        Unit
    }

    internal suspend fun getSubmission(id: String): Either<ApiSubmission, Throwable> = call { httpClient.get("submissions/$id").body() }

    internal suspend fun getAppreciation(id: String): Either<ApiAppreciation, Throwable> =
        call { httpClient.get("submissions/$id/appreciation").body() }

    internal suspend fun getRejection(id: String): Either<ApiRejection, Throwable> = call { httpClient.get("submissions/$id/rejection").body() }

    internal suspend fun getAssessments(archived: Boolean): Either<List<ApiAssessment>, Throwable> =
        call { httpClient.get("assessments") { parameter("archived", archived) }.body() }

    internal suspend fun getAssessment(id: String): Either<ApiAssessment, Throwable> = call { httpClient.get("assessments/$id").body() }

    internal suspend fun submitCriterion(id: String, criterion: ApiCriterion): Either<Unit, Throwable> = post("assessments/$id/criteria", criterion)

    internal suspend fun submitFeedback(id: String, feedback: ApiFeedback): Either<Unit, Throwable> = post("assessments/$id/feedback", feedback)

    // Reified so that setBody keeps the body's static type, which Ktor needs in order to pick the
    // serializer for T.
    private suspend inline fun <reified T> post(path: String, body: T): Either<Unit, Throwable> = call {
        httpClient.post(path) {
            contentType(ContentType.Application.Json)
            setBody(body)
        }
        Unit
    }

    // Inline so that the request lambda, though not declared suspend, can call suspending Ktor
    // functions inside its suspending caller. Catching Throwable means that any exception the
    // request throws, from transport or decoding, ends up as a Failure.
    private inline fun <T> call(request: () -> T): Either<T, Throwable> = try {
        Success(request())
    } catch (e: Throwable) {
        Failure(e)
    }
}
