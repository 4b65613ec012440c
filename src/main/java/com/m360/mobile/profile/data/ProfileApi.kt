/*
 * Wraps the signed-in user's profile requests on one Ktor client and turns each into an Either.
 * The request's value comes back as Success, and anything thrown comes back as Failure, so callers
 * fold instead of catching. ApiProfile is the serializable body that getProfile reads and
 * updateProfile sends back whole.
 */
package com.m360.mobile.profile.data

import com.m360.mobile.util.Either
import com.m360.mobile.util.Failure
import com.m360.mobile.util.Success
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import kotlinx.serialization.Serializable

/** The signed-in user's profile routes of the API; every error comes back as Failure. */
class ProfileApi(private val client: HttpClient) {
    /**
     * body() decodes the response into ApiProfile. A response without an id fails to decode, and
     * call returns that error as Failure.
     */
    suspend fun getProfile(): Either<ApiProfile, Throwable> = call { client.get("me/profile").body() }

    /** Saves the editable fields, and the portrait and banner medias when changed. */
    suspend fun updateProfile(profile: ApiProfile): Either<Unit, Throwable> = call { client.post("me/profile") { setBody(profile) }; Unit }

    /**
     * Both passwords go in one map body. The response body is ignored, so Success only means the
     * request did not throw.
     */
    suspend fun changePassword(currentPassword: String, newPassword: String): Either<Unit, Throwable> =
        call { client.post("me/password") { setBody(mapOf("currentPassword" to currentPassword, "newPassword" to newPassword)) }; Unit }

    /**
     * Being inline lets request call suspending Ktor functions from these suspend callers. Every
     * Throwable, not only network errors, ends as Failure.
     */
    private inline fun <T> call(request: () -> T): Either<T, Throwable> = try {
        Success(request())
    } catch (e: Throwable) {
        Failure(e)
    }
}

/**
 * Every field except id has a default, so fields missing from the JSON decode to empty text, null
 * or false.
 */
@Serializable
data class ApiProfile(
    val id: String,
    val firstName: String = "",
    val lastName: String = "",
    val biography: String = "",
    val organization: String = "",
    val job: String = "",
    val phone: String = "",
    val linkedIn: String = "",
    val twitter: String = "",
    val email: String? = null,
    val username: String? = null,
    val hasPassword: Boolean = false,
    val portraitMediaId: String? = null,
    val bannerMediaId: String? = null,
)
