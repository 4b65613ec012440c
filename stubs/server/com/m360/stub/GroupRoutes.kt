// Stands in for the backend's group routes (see ApiStandIn): the "groups" records, each with its
// members ("users", "admins", ...), welcome "message" and "parent"; "allAdmins" are its admins and its parents'.
package com.m360.stub

import com.m360.stub.ApiStandIn.Reply
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonPrimitive

internal fun ApiStandIn.groupRoutes() {
    // GroupApi.getGroups: the groups of "ids", their id as "_id"; an unknown id fails the request.
    post("/groups/get") {
        val groups = json.getValue("ids").jsonArray.map { record("groups", it.jsonPrimitive.content) ?: return@post Reply(404) }
        Reply(200, JsonArray(groups.map { JsonObject(it - "id" + ("_id" to JsonPrimitive(it.string("id"))) + ("allAdmins" to JsonArray(allAdmins(it)))) }))
    }
}

private fun ApiStandIn.allAdmins(group: JsonObject): List<JsonElement> =
    group["admins"]?.jsonArray.orEmpty() + group.string("parent")?.let { record("groups", it) }?.let { allAdmins(it) }.orEmpty()
