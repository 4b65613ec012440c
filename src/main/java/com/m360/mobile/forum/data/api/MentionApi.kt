/*
 * Calls the two mention routes through a Ktor client and wraps each outcome as Success or, on any
 * thrown exception, Failure; ApiBetterGroupArgs is the body posted to the better-group route and
 * ApiBetterGroup the answer decoded from it.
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
import kotlinx.serialization.Serializable

/** Mention suggestions and the check of the group a post with mentions is better published in. */
class MentionApi(private val client: HttpClient) {

    /**
     * search and groupId both travel in the query string of a GET.
     */
    suspend fun getSuggestions(search: String, groupId: String): Either<List<ApiSuggestion>, Throwable> = try {
        Success(client.get("mentions/suggestions") { parameter("search", search); parameter("groupId", groupId) }.body())
    } catch (e: Throwable) {
        Failure(e)
    }

    suspend fun getBetterGroup(args: ApiBetterGroupArgs): Either<ApiBetterGroup, Throwable> = try {
        Success(client.post("mentions/better-group") { setBody(args) }.body())
    } catch (e: Throwable) {
        Failure(e)
    }
}

@Serializable
data class ApiBetterGroupArgs(
    val groupId: String,
    val shouldUpdate: Boolean,
    val userIds: List<String>,
    val groupIds: List<String>,
    val pathSessionId: String?,
    val targetCollection: String,
    val targetId: String,
)

/**
 * The defaults let a response that omits either field decode as no better group and no disabled
 * mentions.
 */
@Serializable
data class ApiBetterGroup(
    val betterGroupId: String? = null,
    val disabledMentions: List<String> = emptyList(),
)
