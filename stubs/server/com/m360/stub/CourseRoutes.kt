// Stands in for the backend's course routes (see ApiStandIn): the "courses" records, their stats,
// whether they may be offline and the context a course is played in ("path": a free course that
// belongs to a path session).
package com.m360.stub

import com.m360.stub.ApiStandIn.Reply
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put
import java.time.Instant

internal fun ApiStandIn.courseRoutes() {
    attemptRoutes()

    // CourseApi.getCourse: the record, its id as "_id"; a course that may be offline has its offline copy's date, "offlinedAt".
    get("/courses/{id}") {
        val course = record("courses", params.getValue("id")) ?: return@get Reply(404)
        val offlinedAt = if (course["offline"]?.toString() == "true") mapOf("offlinedAt" to JsonPrimitive(Instant.now().toString())) else emptyMap()
        Reply(200, JsonObject(course - "id" - "path" - "stats" + ("_id" to JsonPrimitive(course.string("id"))) + offlinedAt))
    }

    // CourseApi.getCourseStats
    get("/courses/{id}/stats") {
        record("courses", params.getValue("id"))?.get("stats")?.let { Reply(200, it) } ?: Reply(404)
    }

    // CourseApi.checkCourseCanBeOffline: only a course with "offline": true.
    get("/courses/{id}/offline") {
        val course = record("courses", params.getValue("id")) ?: return@get Reply(404)
        Reply(200, buildJsonObject { put("canBeOffline", course["offline"]?.toString() == "true") })
    }

    // AttemptApi.getCourseContext: a free course of a path is in that path's session.
    get("/courses/{id}/context") {
        val course = record("courses", params.getValue("id")) ?: return@get Reply(404)
        val path = course["path"]?.jsonObject
        Reply(
            200,
            if (path != null && query["type"] == "free") {
                buildJsonObject {
                    put("_id", path.string("sessionId"))
                    put("type", "path")
                    put("data", buildJsonObject { put("pathId", path.string("pathId")); put("mandatoryReplay", path["mandatoryReplay"].toString()) })
                }
            } else {
                buildJsonObject { put("_id", query["id"]); put("type", query["type"]) }
            },
        )
    }

    // AttemptApi.getAttemptOptions: the course's "options", or the defaults.
    get("/courses/{id}/attemptOptions") {
        val course = record("courses", params.getValue("id")) ?: return@get Reply(404)
        Reply(200, course["options"] ?: JsonObject(emptyMap()))
    }
}
