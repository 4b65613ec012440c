// Stands in for the backend's classroom routes (see ApiStandIn): the "classroomSlots" of each
// classroom in a path session; a slot's status is the signed-in learner's ("enrolled": their ids).
package com.m360.stub

import com.m360.stub.ApiStandIn.Reply
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonPrimitive

internal fun ApiStandIn.classroomRoutes() {
    // ClassroomApi.getSlots
    get("/pathSessions/{sessionId}/classrooms/{classroomId}/slots") {
        val slots = data["classroomSlots"].orEmpty().filter { it.string("sessionId") == params["sessionId"] && it.string("classroomId") == params["classroomId"] }
        Reply(200, JsonArray(slots.map { it.toApiSlot(userId) }))
    }
}

private fun JsonObject.toApiSlot(userId: String?): JsonObject {
    val enrolled = getValue("enrolled").jsonArray.map { it.jsonPrimitive.content }
    return JsonObject(
        mapOf(
            "_id" to getValue("id"),
            "startDate" to getValue("startDate"),
            "status" to JsonPrimitive(if (userId in enrolled) "Enrolled" else "NotRegistered"),
            "isFull" to JsonPrimitive(enrolled.size >= string("seats")!!.toInt()),
        ),
    )
}
