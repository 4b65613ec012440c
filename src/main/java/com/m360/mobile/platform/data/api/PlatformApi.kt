/*
 * Wraps the platform's HTTP routes on a shared Ktor client. Each method sends a GET or POST to a
 * path relative to the client's base URL and decodes the JSON body into one of the serializable
 * types below. Every request runs through call, so a network, HTTP-status or decoding exception
 * comes back as a Failure value instead of being thrown.
 */
package com.m360.mobile.platform.data.api

import com.m360.mobile.group.core.entity.Group
import com.m360.mobile.platform.core.entity.GroupFeatures
import com.m360.mobile.util.Either
import com.m360.mobile.util.Failure
import com.m360.mobile.util.Id
import com.m360.mobile.util.Success
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The platform's routes of the API; every error comes back as Failure. */
class PlatformApi(private val client: HttpClient) {
    suspend fun getPlatformInitInfo(): Either<ApiPlatformInitInfo, Throwable> = call { client.get("platform/init").body() }

    suspend fun getPlatform(): Either<ApiPlatform, Throwable> = call { client.get("platform").body() }

    suspend fun getPlatformNotifs(): Either<ApiPlatformNotifs, Throwable> = call { client.get("platform/notifs").body() }

    suspend fun computeActiveFeatures(keys: ApiFeatureKeys): Either<ApiFeatures, Throwable> =
        call { client.post("platform/features") { setBody(keys) }.body() }

    /**
     * The raw group id becomes part of the path, so an id "g1" posts the keys to
     * "groups/g1/features".
     */
    suspend fun computeGroupActiveFeatures(groupId: Id<Group>, keys: ApiGroupFeatureKeys): Either<ApiGroupFeatures, Throwable> =
        call { client.post("groups/${groupId.raw}/features") { setBody(keys) }.body() }

    /**
     * Because call is inline, the lambda may call the client's suspending functions even though
     * call itself is not suspend. Any Throwable the lambda raises, whatever its kind, is returned
     * as Failure.
     */
    private inline fun <T> call(request: () -> T): Either<T, Throwable> = try {
        Success(request())
    } catch (e: Throwable) {
        Failure(e)
    }
}

@Serializable
data class ApiPlatformInitInfo(val mediaBaseUrl: String, val videoDirectDownloadBaseUrl: String)

/**
 * Every role flag defaults to false, so a body that omits one still decodes. rootGroupId has no
 * default, so a body without it fails to decode and ends as a Failure.
 */
@Serializable
data class ApiPlatform(
    val isAdminOrOwnerOfAtLeastOneGroup: Boolean = false,
    val isAuthor: Boolean = false,
    val isCoach: Boolean = false,
    val isManager: Boolean = false,
    val isTutor: Boolean = false,
    val isInstructor: Boolean = false,
    val isOwner: Boolean = false,
    val rootGroupId: String,
)

/**
 * Each counter defaults to zero when the body leaves it out.
 */
@Serializable
data class ApiPlatformNotifs(val nbAssessmentsTodo: Int = 0, val nbCorrectionsTodo: Int = 0, val nbQuestionsToRetry: Int = 0)

/**
 * SerialName binds the JSON key "paths_enrollmentPlugin" to this flag, which is false when the key
 * is absent.
 */
@Serializable
data class ApiGroupFeatures(@SerialName("paths_enrollmentPlugin") val pathsEnrollmentPlugin: Boolean = false) {
    fun mapToGroupFeatures() = GroupFeatures(pathsEnrollmentPlugin)
}
