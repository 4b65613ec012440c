// Stands in for the backend's feed (see ApiStandIn): the forum's "forumPosts" records of the user's
// groups, as ForumRoutes gives them, so a post published is in the next feed.
package com.m360.stub

import com.m360.stub.ApiStandIn.Reply
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

internal fun ApiStandIn.feedRoutes() {
    // FeedApi.getFeed: the posts of the body's "group", or of all the user's groups, newest first,
    // only those of the body's "profile" when given; a group the user is not in is refused.
    post("/feed") {
        val userGroups = record("users", userId!!)?.get("groupIds")?.jsonArray.orEmpty().map { it.jsonPrimitive.content }
        val groups = json.string("group")?.let(::listOf) ?: userGroups
        if (!userGroups.containsAll(groups)) return@post Reply(403)
        val profile = json.string("profile")
        val posts = data["forumPosts"].orEmpty()
            .filter { it["group"]?.jsonObject?.string("_id") in groups && (profile == null || it.string("author") == profile) }
        Reply(200, JsonArray(posts.reversed().map { api(it, userId) }))
    }
}
