/*
 * Wraps the forum routes on a Ktor client: each suspend method sends one request on a relative
 * path, decodes the body into its declared type, and goes through call, which returns any thrown
 * exception as Failure instead of letting it reach the caller.
 */
package com.m360.mobile.forum.data.api

import com.m360.mobile.util.Either
import com.m360.mobile.util.Failure
import com.m360.mobile.util.Success
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody

/** The forum's routes of the API; every error comes back as Failure. */
class ForumApi(private val client: HttpClient) {

    /**
     * Ktor's parameter skips a null value, so without a path session the query string carries no
     * pathSessionId.
     */
    suspend fun getForum(collectionId: String, collection: String, pathSessionId: String?): Either<ApiForum, Throwable> = call {
        client.get("forums/$collection/$collectionId") { parameter("pathSessionId", pathSessionId) }.body()
    }

    suspend fun getPost(id: String): Either<ApiPost, Throwable> = call { client.get("posts/$id").body() }

    suspend fun post(args: ApiPostArgs): Either<ApiId, Throwable> = call { client.post("posts") { setBody(args) }.body() }

    suspend fun reply(id: String, args: ApiReplyArgs): Either<ApiId, Throwable> =
        call { client.post("posts/$id/replies") { setBody(args) }.body() }

    /** [collection] is "posts" or "replies". */
    suspend fun like(collection: String, id: String, like: Boolean): Either<Unit, Throwable> =
        call { client.post("$collection/$id/${if (like) "like" else "unlike"}"); Unit }

    /**
     * Every Throwable from request, network and decoding errors alike, becomes Failure; being
     * inline lets request's suspend calls run inside the calling suspend function.
     */
    private inline fun <T> call(request: () -> T): Either<T, Throwable> = try {
        Success(request())
    } catch (e: Throwable) {
        Failure(e)
    }
}
