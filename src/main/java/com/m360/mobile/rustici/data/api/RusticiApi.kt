/*
 * Calls the platform's Rustici routes over a Ktor HttpClient and returns every result as Either,
 * with success first. Each method runs its request inside call, which turns any Throwable from
 * sending or decoding into Failure. Text routes read the raw body, and the others decode JSON into
 * the serializable types declared here.
 */
package com.m360.mobile.rustici.data.api

import com.m360.mobile.attempt.core.entity.Attempt
import com.m360.mobile.rustici.core.entity.RefreshAttemptStatus
import com.m360.mobile.rustici.core.entity.RusticiCourse
import com.m360.mobile.util.Either
import com.m360.mobile.util.Failure
import com.m360.mobile.util.Id
import com.m360.mobile.util.Success
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.serialization.Serializable

@Serializable
data class ApiRusticiCourses(val courses: List<Course>) {
    @Serializable
    data class Course(val _id: String, val version: Int)
}

@Serializable
data class ApiRusticiRefresh(val updated: Boolean) {
    /**
     * updated true maps to Updated, and false maps to Unchanged.
     */
    fun mapToRefreshCourseStatus() = if (updated) RefreshAttemptStatus.Updated else RefreshAttemptStatus.Unchanged
}

/**
 * legacyData is the only field decoded from the configuration route.
 */
@Serializable
data class ApiRusticiConfiguration(val legacyData: String)

/**
 * The PUT body, e.g. {"registrationId":"r1","configuration":"..."}. It is internal, so only this
 * module builds it.
 */
@Serializable
internal data class ApiRusticiSync(val registrationId: String, val configuration: String)

/** The Rustici engine's routes of the platform: player version, registrations, course versions and configurations. */
class RusticiApi(private val client: HttpClient) {
    /**
     * bodyAsText returns the raw body without JSON decoding.
     */
    suspend fun getPlayerVersion(): Either<String, Throwable> = call { client.get("rustici/player/version").bodyAsText() }

    /**
     * The registration comes back as the plain response text.
     */
    suspend fun createRegistration(attemptId: String): Either<String, Throwable> =
        call { client.post("rustici/attempts/$attemptId/registration").bodyAsText() }

    /**
     * The ids travel as one comma-joined parameter, e.g. ids=a,b,c&lang=en.
     */
    suspend fun getCoursesVersion(courseIds: List<Id<RusticiCourse>>, language: String): Either<ApiRusticiCourses, Throwable> = call {
        client.get("rustici/courses/versions") {
            parameter("ids", courseIds.joinToString(",") { it.raw })
            parameter("lang", language)
        }.body()
    }

    suspend fun getCourseLaunchLink(attemptId: String): Either<String, Throwable> = call { client.get("rustici/attempts/$attemptId/launchLink").bodyAsText() }

    /**
     * This is a POST with no body, and the JSON answer decodes to ApiRusticiRefresh.
     */
    suspend fun refreshCourse(attemptId: String): Either<ApiRusticiRefresh, Throwable> = call { client.post("rustici/attempts/$attemptId/refresh").body() }

    suspend fun getCourseConfiguration(attemptId: Id<Attempt>): Either<ApiRusticiConfiguration, Throwable> =
        call { client.get("rustici/attempts/${attemptId.raw}/configuration").body() }

    /**
     * contentType is set before setBody so that content negotiation serialises ApiRusticiSync as
     * JSON.
     */
    suspend fun synchroniseCourseConfiguration(attemptId: Id<Attempt>, registrationId: String, configuration: String): Either<Unit, Throwable> = call {
        client.put("rustici/attempts/${attemptId.raw}/configuration") {
            contentType(ContentType.Application.Json)
            setBody(ApiRusticiSync(registrationId, configuration))
        }
        // The response is not read, so success means only that the request returned without
        // throwing.
        Unit
    }

    /**
     * Because call is inline, request's body can call suspend functions even though call itself is
     * not suspend.
     */
    private inline fun <T> call(request: () -> T): Either<T, Throwable> = try {
        Success(request())
    } catch (e: Throwable) {
        Failure(e)
    }
}
