/*
 * Wraps the platform's reaction routes over a Ktor HttpClient. It reads who reacted to a target,
 * gives or takes back a reaction, and reads a group's custom reaction images. The read calls
 * decode the JSON body into the serializable types below.
 */
package com.m360.mobile.reactions.data.api

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import kotlinx.serialization.Serializable

/**
 * Collections and types go lowercase in the paths and bodies ("medias", "like"); giving and taking
 * back a reaction share the forum's like routes ("posts/{id}/like").
 */
class ReactionsApi(private val client: HttpClient) {

    /**
     * Decodes the body as a list with one entry per reacting user, each listing every type that
     * user gave.
     */
    suspend fun getReactions(collection: String, targetId: String): List<ApiReactingUser> =
        client.get("reactions/$collection/$targetId").body()

    suspend fun react(collection: String, targetId: String, type: String) {
        // The body is a one-entry map, e.g. {"type": "like"}, and the response body is not read.
        client.post("$collection/$targetId/like") { setBody(mapOf("type" to type)) }
    }

    /**
     * Same body as react, sent on the unlike route.
     */
    suspend fun unreact(collection: String, targetId: String, type: String) {
        client.post("$collection/$targetId/unlike") { setBody(mapOf("type" to type)) }
    }

    suspend fun getCustomReactions(groupId: String): ApiCustomReactions =
        client.get("groups/$groupId/custom-reactions").body()
}

/**
 * types is a list, so one user can appear once with several reactions.
 */
@Serializable
data class ApiReactingUser(val user: String, val types: List<String>)

/** The media id of each customised reaction, by lowercase type. */
@Serializable
data class ApiCustomReactions(val company: String, val images: Map<String, String> = emptyMap())
