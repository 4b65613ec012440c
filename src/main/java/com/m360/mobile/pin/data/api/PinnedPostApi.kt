/*
 * Ktor calls for reading a group's pinned post and for pinning or unpinning a post. Each returns
 * Success with the decoded body or Unit, or Failure.
 */
package com.m360.mobile.pin.data.api

import com.m360.mobile.util.Either
import com.m360.mobile.util.Failure
import com.m360.mobile.util.Success
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.post
import kotlinx.serialization.Serializable

class PinnedPostApi(private val client: HttpClient) {

    /** The post pinned in the group; its _id is null when none is. */
    suspend fun getPostPinning(groupId: String): Either<ApiPostPinning, Throwable> = call { client.get("groups/$groupId/pinned-post").body() }

    suspend fun pinPost(postId: String): Either<Unit, Throwable> = call { client.post("posts/$postId/pin"); Unit }

    suspend fun unpinPost(postId: String): Either<Unit, Throwable> = call { client.post("posts/$postId/unpin"); Unit }

    /**
     * The caught Throwable goes into Failure exactly as thrown, with no conversion.
     */
    private inline fun <T> call(request: () -> T): Either<T, Throwable> = try {
        Success(request())
    } catch (e: Throwable) {
        Failure(e)
    }
}

/**
 * A body without _id decodes to the default null, which means no post is pinned.
 */
@Serializable
data class ApiPostPinning(val _id: String? = null)
