/*
 * Declares the JSON shapes of the course endpoints and the calls that fetch them. Each CourseApi
 * method builds a path under courses/ from the raw course id and adds query parameters where
 * needed. It then decodes the body and goes through call, so any exception comes back as a Failure
 * instead of being thrown.
 */
package com.m360.mobile.course.data.api

import com.m360.mobile.course.core.entity.Course
import com.m360.mobile.util.Either
import com.m360.mobile.util.Failure
import com.m360.mobile.util.Id
import com.m360.mobile.util.Success
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.serialization.Serializable

/**
 * Public, unlike the other Api types here; mobileLaunchUrl defaults to null when the JSON omits
 * it.
 */
@Serializable
data class ApiCourseExternalContent(val externalPlatform: String, val launchUrl: String, val mobileLaunchUrl: String? = null)

@Serializable
internal data class ApiCourseStats(val success: Int, val views: Int, val medianTime: Int)

@Serializable
internal data class ApiCourseName(val _id: String, val name: String)

@Serializable
internal data class ApiCourseIds(val ids: List<String>)

@Serializable
internal data class ApiCourseOffline(val canBeOffline: Boolean)

@Serializable
internal data class ApiCourseVisibility(val isVisible: Boolean)

/**
 * status defaults to null when the reply has none. kotlinx.serialization matches enum names, so
 * these uppercase names must equal the JSON strings, unlike the core ImportJob.Status names.
 */
@Serializable
internal data class ApiImportJob(val status: Status? = null) {
    enum class Status { COMPLETE, ERROR, RUNNING, TIMEOUT }
}

internal class CourseApi(private val client: HttpClient) {
    suspend fun getCourse(courseId: Id<Course>): Either<ApiCourse, Throwable> = call { client.get("courses/${courseId.raw}").body() }

    /**
     * Sends the content language as lang; the reply says whether the course may be kept offline in
     * that language.
     */
    suspend fun checkCourseCanBeOffline(courseId: Id<Course>, language: String): Either<ApiCourseOffline, Throwable> =
        call { client.get("courses/${courseId.raw}/offline") { parameter("lang", language) }.body() }

    /**
     * Returns the raw response text rather than decoded JSON, picked for the given attempt and
     * preferred language.
     */
    suspend fun getBestCourseLang(courseId: Id<Course>, attemptId: String, preferredLang: String): Either<String, Throwable> =
        call {
            client.get("courses/${courseId.raw}/bestLang") {
                parameter("attemptId", attemptId)
                parameter("lang", preferredLang)
            }.bodyAsText()
        }

    /**
     * Posts the ids as a JSON body to courses/names; the reply is decoded as a map from string
     * keys to names.
     */
    suspend fun getCourseTitles(ids: ApiCourseIds): Either<Map<String, ApiCourseName>, Throwable> =
        call {
            client.post("courses/names") {
                contentType(ContentType.Application.Json)
                setBody(ids)
            }.body()
        }

    suspend fun getCourseVisibility(courseId: Id<Course>): Either<ApiCourseVisibility, Throwable> =
        call { client.get("courses/${courseId.raw}/visibility").body() }

    suspend fun getCourseStats(courseId: Id<Course>): Either<ApiCourseStats, Throwable> =
        call { client.get("courses/${courseId.raw}/stats").body() }

    suspend fun getImportJobStatus(courseId: Id<Course>, language: String): Either<ApiImportJob, Throwable> =
        call { client.get("courses/${courseId.raw}/importJob") { parameter("lang", language) }.body() }

    /**
     * Inline, so the suspending client calls inside request run in the caller's coroutine; Success
     * wraps the value, Failure any Throwable.
     */
    private inline fun <T> call(request: () -> T): Either<T, Throwable> = try {
        Success(request())
    } catch (e: Throwable) {
        Failure(e)
    }
}
