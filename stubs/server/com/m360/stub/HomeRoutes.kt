// Stands in for the backend's routes of home (see ApiStandIn): the user's workspace ("workspaces",
// one record per user: the trainings started, the paths assigned), the inbox's counts from the
// "inboxMessages" records, and the platform's notification counts ("notifs" of the user's record).
package com.m360.stub

import com.m360.stub.ApiStandIn.Reply
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

internal fun ApiStandIn.homeRoutes() {
    // WorkspaceApi.getWorkspaceStarted: [{_id, collection}]
    challengeRoutes()

    get("/workspace/started") { Reply(200, record("workspaces", userId!!)?.get("started") ?: JsonArray(emptyList())) }

    // WorkspaceApi.getWorkspaceAssigned: the assigned paths' ids.
    get("/workspace/assigned") { Reply(200, record("workspaces", userId!!)?.get("assigned") ?: JsonArray(emptyList())) }

    // InboxApi.getStats: the user's messages, of one group when "groupId" is given.
    get("/inbox/stats") {
        val messages = data["inboxMessages"].orEmpty()
            .filter { it.string("userId") == userId && (query["groupId"] == null || it.string("groupId") == query["groupId"]) }
        Reply(200, buildJsonObject {
            put("unread", messages.count { it["read"].toString() != "true" })
            put("total", messages.size)
        })
    }

    // PlatformApi.getPlatformNotifs
    get("/platform/notifs") { Reply(200, record("users", userId!!)?.get("notifs") ?: JsonObject(emptyMap())) }
}

internal fun ApiStandIn.challengeRoutes() {
    // ChallengeApi.getChallenges: the "challenges" records, of one group when "groupId" is given.
    get("/challenges") {
        val challenges = data["challenges"].orEmpty().filter { query["groupId"] == null || it.string("groupId") == query["groupId"] }
        Reply(200, JsonArray(challenges.map { JsonObject(it - "id" - "groupId" + ("_id" to it.getValue("id"))) }))
    }
}
