// Stands in for the backend's history routes (see ApiStandIn): a user's attempts with their
// courses, and the "userPaths" records (the paths a user follows, with the progress of their "pathTrackings").
package com.m360.stub

import com.m360.stub.ApiStandIn.Reply
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put

internal fun ApiStandIn.historyRoutes() {
    // HistoryApi.getUserStats: the user's attempts and the courses they are on.
    get("/users/{id}/stats") {
        val attempts = data.getValue("attempts").filter { it.string("author") == params["id"] }
        val courses = attempts.mapNotNull { it.string("course") }.distinct().mapNotNull { record("courses", it) }
        Reply(200, buildJsonObject {
            put("courses", JsonArray(courses.map { course ->
                buildJsonObject {
                    put("_id", course.string("id"))
                    put("author", course.string("author"))
                    put("name", course.string("name"))
                    put("company", course["company"]?.jsonObject?.string("_id"))
                }
            }))
            put("attempts", JsonArray(attempts.map { JsonObject(it.filterKeys { key -> key in setOf("modifiedAt", "course", "progress") } + ("_id" to JsonPrimitive(it.string("id")))) }))
        })
    }

    // HistoryApi.getUserPaths: each path's progress is the user's tracking's.
    get("/users/{id}/paths") {
        Reply(200, JsonArray(data["userPaths"].orEmpty().filter { it.string("user") == params["id"] }.map { path ->
            val progress = pathTracking(path.string("id"), params["id"])?.get("progress") ?: JsonPrimitive(0)
            JsonObject(path - "id" - "user" + ("_id" to JsonPrimitive(path.string("id"))) + ("progress" to progress))
        }))
    }
}
