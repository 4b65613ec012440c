// Stands in for the backend's routes of post writing (see ApiStandIn): mention suggestions, the
// better-group check of mentions, and the pinned post of each group ("pins" records: a group's id
// and its pinned "postId"); and the upload of an attachment.
package com.m360.stub

import com.m360.stub.ApiStandIn.Reply
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

internal fun ApiStandIn.postRoutes() {
    val pins = data.getOrPut("pins") { mutableListOf() }
    fun members(groupId: String?) = record("groups", groupId ?: "")?.let { group ->
        listOf("users", "admins").flatMap { group[it]?.jsonArray.orEmpty().map { id -> id.jsonPrimitive.content } }
    }.orEmpty()

    // MentionApi.getSuggestions: users and groups whose name holds the search; a user out of the group can't be picked.
    get("/mentions/suggestions") {
        val search = java.net.URLDecoder.decode(query["search"].orEmpty(), "UTF-8")
        val groupMembers = members(query["groupId"])
        val users = data["users"].orEmpty().filter { "${it.string("firstName")} ${it.string("lastName")}".contains(search, ignoreCase = true) }
            .map { buildJsonObject { put("_id", it.string("id")); put("name", "${it.string("firstName")} ${it.string("lastName")}"); put("selectable", it.string("id") in groupMembers) } }
        val groups = data["groups"].orEmpty().filter { it.string("name").orEmpty().contains(search, ignoreCase = true) }
            .map { buildJsonObject { put("_id", it.string("id")); put("name", it.string("name")); put("selectable", true); put("users", JsonArray(members(it.string("id")).map(::JsonPrimitive))) } }
        Reply(200, JsonArray(users + groups))
    }

    // MentionApi.getBetterGroup: the mentioned users out of the group; when asked, one of the user's groups holding them all.
    post("/mentions/better-group") {
        val userIds = json.getValue("userIds").jsonArray.map { it.jsonPrimitive.content }
        val disabled = userIds - members(json.string("groupId")).toSet()
        val better = if (disabled.isEmpty() || json["shouldUpdate"]?.jsonPrimitive?.content != "true") null else {
            record("users", userId!!)?.get("groupIds")?.jsonArray?.map { it.jsonPrimitive.content }?.find { members(it).containsAll(userIds) }
        }
        Reply(200, buildJsonObject {
            put("betterGroupId", better)
            put("disabledMentions", JsonArray((if (better != null) emptyList() else disabled).map(::JsonPrimitive)))
        })
    }

    // PinnedPostApi.getPostPinning: the post pinned in the group, if any.
    get("/groups/{id}/pinned-post") {
        Reply(200, buildJsonObject { put("_id", pins.find { it.string("id") == params["id"] }?.string("postId")?.let(::JsonPrimitive) ?: JsonNull) })
    }

    // PinnedPostApi.pinPost: the post, one of "forumPosts", becomes its group's pinned post.
    post("/posts/{id}/pin") {
        val post = data["forumPosts"]?.find { it.string("id") == params["id"] } ?: return@post Reply(404)
        val groupId = post["group"]?.jsonObject?.string("_id")
        pins.removeAll { it.string("id") == groupId }
        pins += buildJsonObject { put("id", groupId); put("postId", params["id"]) }
        Reply(200)
    }

    // PinnedPostApi.unpinPost
    post("/posts/{id}/unpin") {
        if (!pins.removeAll { it.string("postId") == params["id"] }) return@post Reply(404)
        Reply(200)
    }

    // MediaUploadApi.upload: the file becomes a new "medias" record of its "name" and "type".
    post("/medias/upload") {
        fun field(name: String) = Regex("name=\"?$name\"?\r\n(?:.+\r\n)*\r\n(.*)\r\n").find(body)?.groupValues?.get(1)
        val medias = data.getOrPut("medias") { mutableListOf() }
        val id = "media-upload-${medias.size}"
        medias += buildJsonObject { put("id", id); put("company", record("users", userId!!)?.string("companyId")); put("name", field("name")); put("type", field("type")) }
        Reply(200, buildJsonObject { put("_id", id) })
    }
}
