/*
 * HTTP access to the feed: posts the arguments and decodes the list of API posts.
 */
package com.m360.mobile.feed.data.api

import com.m360.mobile.forum.data.api.ApiPost
import com.m360.mobile.util.Either
import com.m360.mobile.util.Failure
import com.m360.mobile.util.Success
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import kotlinx.serialization.Serializable

/** The lowest score of the posts already shown, for the next page. */
@Serializable
internal class ApiFeedMinTotalScore

internal class FeedApi(private val client: HttpClient) {

    /** The posts of the feed, newest first; every error comes back as Failure. */
    suspend fun getFeed(args: ApiGetFeedArgs): Either<List<ApiPost>, Throwable> = try {
        // The explicit type argument makes the body serialize as ApiGetFeedArgs rather than as its
        // runtime subclass. Decoding errors also land in the catch.
        Success(client.post("feed") { setBody<ApiGetFeedArgs>(args) }.body())
    } catch (e: Throwable) {
        Failure(e)
    }
}
