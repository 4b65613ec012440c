package com.m360.mobile.profile.data

import com.m360.mobile.util.Either
import com.m360.mobile.util.Failure
import com.m360.mobile.util.Success
import io.ktor.client.HttpClient
import io.ktor.client.request.post
import io.ktor.client.request.setBody

/** The signed-in user's profile routes of the API; every error comes back as Failure. */
class ProfileApi(private val client: HttpClient) {
    suspend fun changePassword(currentPassword: String, newPassword: String): Either<Unit, Throwable> =
        call { client.post("me/password") { setBody(mapOf("currentPassword" to currentPassword, "newPassword" to newPassword)) } }

    private inline fun <T> call(request: () -> T): Either<T, Throwable> = try {
        Success(request())
    } catch (e: Throwable) {
        Failure(e)
    }
}
