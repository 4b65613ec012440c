// Stands in for the backend's path routes (see ApiStandIn): the "paths" records (steps, requirements)
// and the learners' "pathTrackings" (a learner with no tracking is in no session of the path), the
// "pathSessions" (seats left: "seats" less their learners), enrolment requests, and the groups'
// "groupFeatures" (the enrolment plugin).
package com.m360.stub

import com.m360.stub.ApiStandIn.Reply
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

internal fun ApiStandIn.pathRoutes() {
    classroomRoutes()

    // PathApi.getPath: the record, its id as "_id".
    get("/paths/{id}") {
        val path = record("paths", params.getValue("id")) ?: return@get Reply(404)
        Reply(200, JsonObject(path - "id" - "requirements" + ("_id" to JsonPrimitive(path.string("id")))))
    }

    // PathApi.getPathTracking: the learner's tracking in the path's session they are in (the last they enrolled in, for a path replayed).
    get("/paths/{id}/users/{userId}/tracking") {
        pathTracking(params["id"], params["userId"])?.let { Reply(200, it) } ?: Reply(404)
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

    // PathApi.getSessions
    get("/paths/{id}/sessions") {
        Reply(200, JsonArray(data["pathSessions"].orEmpty().filter { it.string("pathId") == params["id"] }.map { toApiSession(it) }))
    }

    // PathApi.getSession
    get("/pathSessions/{id}") {
        val session = record("pathSessions", params.getValue("id")) ?: return@get Reply(404)
        Reply(200, toApiSession(session))
    }

    // PathApi.selfEnroll: the learner is in the session, tracked on its path's steps; a full session, or one needing approval, refuses.
    post("/pathSessions/{id}/enroll") {
        val session = record("pathSessions", params.getValue("id")) ?: return@post Reply(404)
        if (remainingSeats(session) == 0 || session.string("registrationRequest") != "None") return@post Reply(409)
        val path = record("paths", session.string("pathId")!!)!!
        data.getOrPut("pathTrackings") { mutableListOf() } += buildJsonObject {
            put("pathId", path.string("id")); put("userId", userId); put("sessionId", session.string("id")); put("progress", 0)
            put("steps", JsonArray(path.getValue("steps").jsonArray.mapIndexed { i, step ->
                val fields = step.jsonObject
                buildJsonObject {
                    put("_id", fields.getValue("_id")); put("type", fields.getValue("type")); put("status", "Unknown"); put("progress", 0)
                    put("accessibility", if (i == 0) "Accessible" else "Linearity")
                }
            }))
        }
        Reply(200, JsonObject(emptyMap()))
    }

    // PathApi.requestEnroll: kept in "enrollRequests" for the session's approvers.
    post("/pathSessions/{id}/enrollRequests") {
        record("pathSessions", params.getValue("id")) ?: return@post Reply(404)
        data.getOrPut("enrollRequests") { mutableListOf() } += buildJsonObject { put("sessionId", params["id"]); put("userId", userId) }
        Reply(200, JsonObject(emptyMap()))
    }

    // PlatformApi.computeGroupActiveFeatures
    post("/groups/{id}/features") {
        Reply(200, record("groupFeatures", params.getValue("id")) ?: JsonObject(emptyMap()))
    }
}

private fun ApiStandIn.toApiSession(session: JsonObject) =
    JsonObject(session - "id" - "seats" + ("_id" to session.getValue("id")) + ("remainingSeats" to JsonPrimitive(remainingSeats(session))))

private fun ApiStandIn.remainingSeats(session: JsonObject): Int =
    session.getValue("seats").jsonPrimitive.int - data["pathTrackings"].orEmpty().count { it.string("sessionId") == session.string("id") }

/** The learner's tracking in the path: the last session they enrolled in, for a path replayed. */
internal fun ApiStandIn.pathTracking(pathId: String?, userId: String?) =
    data["pathTrackings"]?.findLast { it.string("pathId") == pathId && it.string("userId") == userId }
