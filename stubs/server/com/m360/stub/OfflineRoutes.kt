// Stands in for the backend's offline routes (see ApiStandIn): the upload of the attempts played
// offline (kept in "attempts", the device's id as "offlineId") and, for shared-device mode, the
// "sharedModeCourses" of each company with the groups each is shown to.
package com.m360.stub

import com.m360.stub.ApiStandIn.Reply
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.put

internal fun ApiStandIn.offlineRoutes() {
    // OfflineApi.upload: an attempt of a known course, once; an unknown course is refused (404), a second upload too (409).
    post("/attempts/offline") {
        val attempt = json
        record("courses", attempt.string("course")!!) ?: return@post Reply(404)
        val attempts = data.getValue("attempts")
        if (attempts.any { it.string("offlineId") == attempt.string("_id") }) return@post Reply(409)
        attempts += JsonObject(
            attempt - "_id" + mapOf(
                "id" to JsonPrimitive("attempt-${attempts.size + 1}"),
                "offlineId" to attempt.getValue("_id"),
                "author" to JsonPrimitive(userId),
            ),
        )
        Reply(200)
    }

    // SharedModeApi.getVisibleSharedModeContent: the company's shared-mode courses shown to a group of the user.
    get("/sharedmode/content") {
        val groups = record("users", userId!!)?.get("groupIds")?.jsonArray.orEmpty()
        val courses = sharedModeCourses(userId).filter { course -> course.getValue("groups").jsonArray.any { it in groups } }
        Reply(200, buildJsonObject { put("courses", JsonArray(courses.map { JsonObject(mapOf("_id" to it.getValue("courseId"), "groups" to it.getValue("groups"))) })) })
    }

    // SharedModeApi.getAllSharedModeIds: every shared-mode course of the company.
    get("/sharedmode/ids") {
        Reply(200, buildJsonObject { put("courseIds", JsonArray(sharedModeCourses(userId!!).map { it.getValue("courseId") })) })
    }
}

private fun ApiStandIn.sharedModeCourses(userId: String) =
    data["sharedModeCourses"].orEmpty().filter { it.string("companyId") == record("users", userId)?.string("companyId") }
