/*
 * Raw HTTP calls for a user's history: a GET of the user's stats and one of the user's paths, each
 * under users/<raw id> and decoded from the response body; a thrown error comes back as a Failure.
 */
package com.m360.mobile.history.data.api

import com.m360.mobile.user.core.entity.User
import com.m360.mobile.util.Either
import com.m360.mobile.util.Failure
import com.m360.mobile.util.Id
import com.m360.mobile.util.Success
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import kotlinx.serialization.Serializable

/**
 * A path as the API sends it; a missing libraryImage decodes to null and a missing progress to 0.
 */
@Serializable
data class ApiUserPath(
    val _id: String,
    val author: String,
    val name: String,
    val company: String,
    val libraryImage: String? = null,
    val progress: Int = 0,
)

class HistoryApi(private val client: HttpClient) {
    suspend fun getUserStats(userId: Id<User>): Either<ApiUserStats, Throwable> = try {
        Success(client.get("users/${userId.raw}/stats").body())
    } catch (e: Throwable) {
        Failure(e)
    }

    suspend fun getUserPaths(userId: Id<User>): Either<List<ApiUserPath>, Throwable> = try {
        Success(client.get("users/${userId.raw}/paths").body())
    } catch (e: Throwable) {
        Failure(e)
    }
}
