// Stands in for the backend's path routes (see ApiStandIn): the "paths" records (steps, requirements)
// and the learners' "pathTrackings" (a learner with no tracking is in no session of the path).
package com.m360.stub

import com.m360.stub.ApiStandIn.Reply
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put

internal fun ApiStandIn.pathRoutes() {
    classroomRoutes()

    // PathApi.getPath: the record, its id as "_id".
    get("/paths/{id}") {
        val path = record("paths", params.getValue("id")) ?: return@get Reply(404)
        Reply(200, JsonObject(path - "id" - "requirements" + ("_id" to JsonPrimitive(path.string("id")))))
    }

    // PathApi.getPathTracking: the learner's tracking in the path's session they are in.
    get("/paths/{id}/users/{userId}/tracking") {
        data["pathTrackings"]?.find { it.string("pathId") == params["id"] && it.string("userId") == params["userId"] }
            ?.let { Reply(200, it) } ?: Reply(404)
    }

    // PathApi.getRequirementsAndSteps: the path's requirements, its steps' ids.
    get("/paths/{id}/requirementsAndSteps") {
        val path = record("paths", params.getValue("id")) ?: return@get Reply(404)
        Reply(
            200,
            buildJsonObject {
                put("requirements", JsonArray(path["requirements"]?.jsonArray.orEmpty().map { JsonObject(mapOf("requirement" to it)) }))
                put("steps", JsonArray(path.getValue("steps").jsonArray.map { JsonObject(mapOf("_id" to it.jsonObject.getValue("_id"))) }))
            },
        )
    }
}
