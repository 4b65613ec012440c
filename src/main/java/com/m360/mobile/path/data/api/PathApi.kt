/*
 * Requests path data over Ktor and declares the @Serializable shapes that the JSON bodies decode
 * into. Each request method builds a relative URL from raw ids and runs it inside call. It returns
 * Success with the decoded body, or Failure with the error converted by toM360Error. The
 * enrollment posts return Unit and never read the response body. ApiPathRepository turns these
 * shapes into core entities.
 */
package com.m360.mobile.path.data.api

import com.m360.mobile.path.core.entity.Path
import com.m360.mobile.path.core.entity.PathSession
import com.m360.mobile.path.core.entity.PathTracking
import com.m360.mobile.util.Either
import com.m360.mobile.util.Failure
import com.m360.mobile.util.Success
import com.m360.mobile.util.error.toM360Error
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.post
import kotlinx.serialization.Serializable

/**
 * Fields with a default may be absent from the JSON, in which case libraryImage and a step's name
 * decode as null.
 */
@Serializable
internal data class ApiPath(val _id: String, val authorId: String, val name: String, val libraryImage: String? = null, val steps: List<ApiPathStep>)

@Serializable
internal data class ApiPathStep(val _id: String, val name: String? = null, val type: Path.Step.Type)

@Serializable
internal data class ApiPathTracking(val sessionId: String, val progress: Int, val steps: List<ApiPathStepTracking>)

/**
 * Type, status, result and accessibility decode straight into core enums. An unknown value in the
 * JSON therefore makes decoding fail, and since decoding happens inside call, the request returns
 * Failure.
 */
@Serializable
internal data class ApiPathStepTracking(
    val _id: String,
    val type: Path.Step.Type,
    val status: PathTracking.Status,
    val progress: Int,
    val result: PathTracking.StepTracking.Result? = null,
    val accessibility: PathTracking.Accessibility,
)

@Serializable
internal data class ApiPathSession(
    val _id: String,
    val name: String,
    val registrationRequest: PathSession.RegistrationRequest,
    val startDate: Long,
    val endDate: Long? = null,
    val remainingSeats: Int? = null,
    val classrooms: List<ApiSessionClassroom>,
)

@Serializable
internal data class ApiSessionClassroom(val _id: String, val name: String)

@Serializable
data class ApiPathStepAccessibility(val _id: String)

internal class PathApi(private val client: HttpClient) {
    suspend fun getPath(pathId: String): Either<ApiPath, Throwable> = call { client.get("paths/$pathId").body() }

    suspend fun getPathTracking(pathId: String, userId: String): Either<ApiPathTracking, Throwable> =
        call { client.get("paths/$pathId/users/$userId/tracking").body() }

    suspend fun getRequirementsAndSteps(pathId: String): Either<ApiPathRequirementsAndSteps, Throwable> =
        call { client.get("paths/$pathId/requirementsAndSteps").body() }

    suspend fun getSessions(pathId: String): Either<List<ApiPathSession>, Throwable> = call { client.get("paths/$pathId/sessions").body() }

    suspend fun getSession(sessionId: String): Either<ApiPathSession, Throwable> = call { client.get("pathSessions/$sessionId").body() }

    suspend fun selfEnroll(sessionId: String): Either<Unit, Throwable> = call { client.post("pathSessions/$sessionId/enroll"); Unit }

    suspend fun requestEnroll(sessionId: String): Either<Unit, Throwable> =
        call { client.post("pathSessions/$sessionId/enrollRequests"); Unit }

    /**
     * Being inline lets the suspending Ktor calls inside request run in the caller's coroutine.
     * Any Throwable thrown by the request or by body decoding ends up in Failure instead of
     * propagating.
     */
    private inline fun <T> call(request: () -> T): Either<T, Throwable> = try {
        Success(request())
    } catch (e: Throwable) {
        Failure(e.toM360Error())
    }
}
