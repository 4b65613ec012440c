// Stands in for the backend's routes that plugin pages call through the app (see ApiStandIn).
package com.m360.stub

import com.m360.stub.ApiStandIn.Reply
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

internal fun ApiStandIn.pluginRoutes() {
    // An enrolment request a plugin page sends for the user: kept with the plugin that sent it.
    post("/plugin/enrollments") {
        val plugin = headers["x-plugin"] ?: return@post Reply(400)
        val enrollment = JsonObject(
            json + mapOf(
                "id" to JsonPrimitive("enrollment-${data["pluginEnrollments"]?.size ?: 0}"),
                "userId" to JsonPrimitive(userId),
                "plugin" to JsonPrimitive(plugin),
            ),
        )
        data.getOrPut("pluginEnrollments") { mutableListOf() } += enrollment
        Reply(201, enrollment)
    }
    // The user's enrolment requests.
    get("/plugin/enrollments") {
        Reply(200, JsonArray(data["pluginEnrollments"].orEmpty().filter { it["userId"] == JsonPrimitive(userId) }))
    }
}
