// Stands in for the backend's reaction routes (see ApiStandIn): who reacted to a target, reacting
// and taking a reaction back, the custom reaction images of groups. Reactions are the records
// {id, collection, targetId, userId, type} of the "reactions" collection.
package com.m360.stub

import com.m360.stub.ApiStandIn.Reply
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

private val TYPES = setOf("like", "learned", "outdated", "confused")

internal fun ApiStandIn.reactionRoutes() {
    // ReactionsApi.getReactions: each reacting user with their types, in the order they reacted.
    get("/reactions/{collection}/{targetId}") {
        val byUser = reactionsOf(params["collection"], params).groupBy { it.string("userId")!! }
        Reply(200, JsonArray(byUser.map { (user, reactions) ->
            buildJsonObject {
                put("user", user)
                put("types", JsonArray(reactions.map { JsonPrimitive(it.string("type")) }))
            }
        }))
    }

    // ReactionsApi.react and unreact on elements (posts are liked through ForumRoutes): an unknown
    // type is refused, reacting twice the same way changes nothing, taking back a reaction the user
    // doesn't have is not found.
    for (collection in listOf("medias", "sheets", "questions", "polls")) {
        post("/$collection/{targetId}/like") {
            val type = json.string("type")
            if (type !in TYPES) return@post Reply(400)
            val reactions = data.getOrPut("reactions") { mutableListOf() }
            if (reactionsOf(collection, params).none { it.string("userId") == userId && it.string("type") == type }) {
                reactions += buildJsonObject {
                    put("id", "reaction-${reactions.size + 1}")
                    put("collection", collection)
                    put("targetId", params["targetId"])
                    put("userId", userId)
                    put("type", type)
                }
            }
            Reply(204)
        }
        post("/$collection/{targetId}/unlike") {
            val mine = reactionsOf(collection, params).filter { it.string("userId") == userId && it.string("type") == json.string("type") }
            if (mine.isEmpty()) return@post Reply(404)
            data["reactions"]!!.removeAll(mine)
            Reply(204)
        }
    }

    // ReactionsApi.getCustomReactions: the group's images (records of "customReactions" by group
    // id); a group without any answers none, in the user's company.
    get("/groups/{groupId}/custom-reactions") {
        val custom = record("customReactions", params["groupId"]!!)
        Reply(200, buildJsonObject {
            put("company", custom?.string("companyId") ?: record("users", userId!!)?.string("companyId"))
            put("images", custom?.get("images") ?: JsonObject(emptyMap()))
        })
    }
}

private fun ApiStandIn.reactionsOf(collection: String?, params: Map<String, String>) = data["reactions"].orEmpty()
    .filter { it.string("collection") == collection && it.string("targetId") == params["targetId"] }
