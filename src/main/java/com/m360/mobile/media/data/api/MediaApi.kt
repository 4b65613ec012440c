/*
 * Fetches a media record and its subtitle flag with Ktor, and wraps each result in Either so
 * callers branch on Success or Failure instead of catching.
 */
package com.m360.mobile.media.data.api

import com.m360.mobile.media.core.entity.Media
import com.m360.mobile.util.Either
import com.m360.mobile.util.Failure
import com.m360.mobile.util.Id
import com.m360.mobile.util.Success
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get

class MediaApi(private val client: HttpClient) {

    suspend fun getMedia(mediaId: Id<Media>): Either<ApiMedia, Throwable> = try {
        Success(client.get("medias/${mediaId.raw}").body<ApiMedia>())
    } catch (e: Throwable) {
        Failure(e)
    }

    suspend fun getHasSubtitle(mediaId: Id<Media>): Either<ApiHasSubtitle, Throwable> = try {
        Success(client.get("medias/${mediaId.raw}/hasSubtitle").body<ApiHasSubtitle>())
    } catch (e: Throwable) {
        Failure(e)
    }
}
