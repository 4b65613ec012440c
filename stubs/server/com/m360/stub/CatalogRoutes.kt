// Stands in for the backend's catalog routes (see ApiStandIn): the discover layouts ("catalogLayouts",
// by group id or "home"), the "trainings" a group offers by section, page after page, and the
// user's progress in courses from their attempts.
package com.m360.stub

import com.m360.stub.ApiStandIn.Reply
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

internal fun ApiStandIn.catalogRoutes() {
    searchRoutes()

    // CatalogApi.getLayout
    get("/catalog/layout") {
        record("catalogLayouts", query["groupId"] ?: "home")?.let { Reply(200, JsonObject(it - "id")) } ?: Reply(404)
    }

    // CatalogApi.getDiscover: every training.
    get("/catalog/discover") { Reply(200, catalogPage(data["trainings"].orEmpty(), 0, Int.MAX_VALUE)) }

    // CatalogApi.getSection: the group's trainings of the section (courses, paths, or those with one of the skills).
    get("/catalog/groups/{id}/trainings") {
        val skills = query["skills"]?.split(",").orEmpty()
        val trainings = data["trainings"].orEmpty()
            .filter { t -> t.strings("groups").contains(params.getValue("id")) }
            .filter { t ->
                when (query["section"]) {
                    "Courses" -> t.string("type") == "COURSE"
                    "Paths" -> t.string("type") == "PATH"
                    "Custom" -> t.strings("tags").any { it in skills }
                    else -> false
                }
            }
        Reply(200, catalogPage(trainings, query["page"]?.toInt() ?: 0, 10))
    }

    // ProgressApi.getCourseProgresses: the best progress of the user's attempts at each course that has one.
    post("/courses/progress") {
        val ids = json["ids"]!!.jsonArray.map { it.jsonPrimitive.content }
        Reply(200, buildJsonObject {
            ids.forEach { id ->
                data["attempts"].orEmpty().filter { it.string("course") == id && it.string("author") == userId }
                    .maxOfOrNull { it["progress"]!!.jsonPrimitive.int }
                    ?.let { put(id, buildJsonObject { put("userCourseProgress", buildJsonObject { put("progress", it) }) }) }
            }
        })
    }
}

internal fun JsonObject.strings(key: String) = (this[key] as? JsonArray).orEmpty().map { it.jsonPrimitive.content }

private fun catalogPage(trainings: List<JsonObject>, page: Int, size: Int) = buildJsonObject {
    put("trainings", JsonArray(trainings.drop(page * size).take(size).map { t ->
        buildJsonObject { put("id", t.string("id")); put("type", t.string("type")) }
    }))
    put("nbTotal", trainings.size)
}
