// Stands in for the backend's forum routes (see ApiStandIn): the posts of the "forumPosts" records
// by target, one post, new posts and replies (a blank message is refused), likes, and the user's
// forum translation setting, and the platform features the company turns on. A record keeps "likers"; the API's "likes" are computed per user.
package com.m360.stub

import com.m360.stub.ApiStandIn.Reply
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject
import java.util.UUID

internal fun ApiStandIn.forumRoutes() {
    val posts = data.getOrPut("forumPosts") { mutableListOf() }

    // ForumApi.getForum: the posts about the target, newest first, and the user's first group.
    get("/forums/{collection}/{id}") {
        val found = posts.filter {
            val target = it.getValue("target").jsonObject
            target.string("_id") == params["id"] && target.string("collection") == params["collection"]
        }
        val group = record("users", userId!!)?.get("groupIds")?.jsonArray?.firstOrNull()
        Reply(200, buildJsonObject {
            put("posts", JsonArray(found.reversed().map { api(it, userId) }))
            put("bestGroup", group?.let { buildJsonObject { put("_id", it) } } ?: JsonNull)
        })
    }

    // ForumApi.getPost
    get("/posts/{id}") {
        val post = posts.find { it.string("id") == params["id"] } ?: return@get Reply(404)
        Reply(200, api(post, userId!!))
    }

    // ForumApi.post: a new post about the target, in the group given.
    post("/posts") {
        val message = json.string("message")
        if (message.isNullOrBlank()) return@post Reply(400)
        val target = json.getValue("target").jsonObject
        val id = newId()
        posts += buildJsonObject {
            put("id", id)
            put("author", userId)
            put("self", message)
            put("group", buildJsonObject { put("_id", json.string("groupId")) })
            json.string("attachmentId")?.let { attachment -> putJsonObject("attachment") { put("_id", attachment) } }
            json.string("courseId")?.let { course -> putJsonObject("course") { put("_id", course) } }
            putJsonObject("target") {
                put("_id", target.string("trackableId"))
                put("collection", target.string("collection"))
            }
        }
        // A post published pinned becomes its group's pinned post (see PostRoutes).
        if (json["isPinned"]?.jsonPrimitive?.booleanOrNull == true) {
            val pins = data.getOrPut("pins") { mutableListOf() }
            pins.removeAll { it.string("id") == json.string("groupId") }
            pins += buildJsonObject { put("id", json.string("groupId")); put("postId", id) }
        }
        Reply(200, buildJsonObject { put("_id", id) })
    }

    // ForumApi.reply: a reply to the post, last of its replies.
    post("/posts/{id}/replies") {
        val index = posts.indexOfFirst { it.string("id") == params["id"] }
        val message = json.string("self")
        if (index < 0) return@post Reply(404)
        if (message.isNullOrBlank()) return@post Reply(400)
        val id = newId()
        val reply = buildJsonObject {
            put("id", id)
            put("author", userId)
            put("self", message)
            json.string("attachment")?.let { attachment -> putJsonObject("attachment") { put("_id", attachment) } }
        }
        val post = posts[index]
        posts[index] = JsonObject(post + ("replies" to JsonArray(post["replies"]?.jsonArray.orEmpty() + reply)))
        Reply(200, buildJsonObject { put("_id", id) })
    }

    // ForumApi.like: the user likes a post or a reply, or takes the like back.
    for (kind in listOf("posts", "replies")) for (action in listOf("like", "unlike")) {
        post("/$kind/{id}/$action") {
            val changed = posts.indexOfFirst { it.string("id") == params["id"] || it.replies().any { reply -> reply.string("id") == params["id"] } }
            if (changed < 0) return@post Reply(404)
            posts[changed] = liked(posts[changed], params.getValue("id"), userId!!, action == "like")
            Reply(200)
        }
    }

    // PlatformApi.computeActiveFeatures: the keys asked for, on when the user's company's
    // "platformFeatures" record turns them on.
    post("/platform/features") {
        val features = record("users", userId!!)?.string("companyId")?.let { record("platformFeatures", it) }
        Reply(200, JsonObject(json.getValue("featureKeys").jsonArray.associate { key ->
            key.jsonPrimitive.content to (features?.get(key.jsonPrimitive.content) ?: JsonPrimitive(false))
        }))
    }

    // AccountApi.updateForumTranslationSetting
    post("/me/settings") {
        val users = data.getValue("users")
        val index = users.indexOfFirst { it.string("id") == userId }
        users[index] = JsonObject(users[index] + ("forumTranslationDisabled" to json.getValue("forumTranslationDisabled")))
        Reply(200)
    }
}

/** Ids start with their time in hex seconds, as the API's do. */
private fun newId() = "%08x".format(System.currentTimeMillis() / 1000) + UUID.randomUUID().toString().replace("-", "").take(16)

private fun JsonObject.replies() = this["replies"]?.jsonArray.orEmpty().map { it.jsonObject }

private fun liked(record: JsonObject, id: String, userId: String, like: Boolean): JsonObject {
    if (record.string("id") != id) return JsonObject(record + ("replies" to JsonArray(record.replies().map { liked(it, id, userId, like) })))
    val likers = record["likers"]?.jsonArray.orEmpty().map { it.jsonPrimitive.content }.toSet() - userId
    return JsonObject(record + ("likers" to JsonArray((if (like) likers + userId else likers).map(::JsonPrimitive))))
}

/** The record as the API gives it: "_id", and "likes" as [userId] sees them. */
internal fun api(record: JsonObject, userId: String): JsonObject {
    val likers: List<JsonElement> = record["likers"]?.jsonArray.orEmpty()
    return JsonObject(record - "id" - "likers" - "replies" + mapOf(
        "_id" to JsonPrimitive(record.string("id")),
        "likes" to buildJsonObject {
            put("status", likers.any { it.jsonPrimitive.content == userId })
            put("reactorCount", likers.size)
            put("likers", JsonArray(likers))
        },
        "replies" to JsonArray(record.replies().map { api(it, userId) }),
    ))
}
