/*
 * Fetches the visible shared-mode content and the ids still offered; toEntity keeps only the
 * courses found in both.
 */
package com.m360.mobile.sharedmode.data.api

import com.m360.mobile.util.Either
import com.m360.mobile.util.Failure
import com.m360.mobile.util.Success
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import kotlinx.serialization.Serializable

/** The shared-device routes of the API; every error comes back as Failure. */
class SharedModeApi(private val client: HttpClient) {
    internal suspend fun getVisibleSharedModeContent(): Either<ApiSharedModeContent, Throwable> = call { client.get("sharedmode/content").body() }

    suspend fun getAllSharedModeIds(): Either<ApiSharedModeIds, Throwable> = call { client.get("sharedmode/ids").body() }

    /**
     * Inline so the block may suspend; decoding errors surface here too.
     */
    private inline fun <T> call(request: () -> T): Either<T, Throwable> = try {
        Success(request())
    } catch (e: Throwable) {
        Failure(e)
    }
}

/**
 * Only a group's id is read from the JSON.
 */
@Serializable
internal data class ApiSharedModeGroup(val _id: String)
