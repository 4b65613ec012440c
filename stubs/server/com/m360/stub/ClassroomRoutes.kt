// Stands in for the backend's classroom routes (see ApiStandIn): the "classroomSlots" of each
// classroom in a path session; a slot's status is the signed-in learner's ("enrolled": their ids,
// up to "seats"); a learner holds one slot per classroom. The "attendanceSheets" of a slot, each
// with the secret code that checks a learner in.
package com.m360.stub

import com.m360.stub.ApiStandIn.Reply
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.put
import kotlinx.serialization.json.jsonPrimitive

internal fun ApiStandIn.classroomRoutes() {
    // ClassroomApi.getSlots
    get("/pathSessions/{sessionId}/classrooms/{classroomId}/slots") {
        val slots = data["classroomSlots"].orEmpty().filter { it.string("sessionId") == params["sessionId"] && it.string("classroomId") == params["classroomId"] }
        Reply(200, JsonArray(slots.map { it.toApiSlot(userId) }))
    }

    // ClassroomApi.selfEnroll: a full slot refuses with its business error.
    post("/pathSessions/{sessionId}/classrooms/{classroomId}/slots/{slotId}/enroll") {
        val slots = data.getValue("classroomSlots")
        val slot = slots.find { it.string("id") == params["slotId"] && it.string("classroomId") == params["classroomId"] } ?: return@post Reply(404)
        if (slot.toApiSlot(null).getValue("isFull").jsonPrimitive.boolean) return@post Reply(409, buildJsonObject { put("error", "slotFull") })
        slots.replaceAll { other ->
            val enrolled: List<JsonElement> = other.getValue("enrolled").jsonArray.filter { it.jsonPrimitive.content != userId }
            JsonObject(other + mapOf("enrolled" to JsonArray(if (other == slot) enrolled + JsonPrimitive(userId!!) else enrolled)))
        }
        Reply(200, JsonObject(emptyMap()))
    }

    // ClassroomApi.getAttendanceSheet, getAttendanceSheets: a sheet with its slot, and whether the learner checked in.
    get("/attendanceSheets/{id}") {
        Reply(200, apiSheet(record("attendanceSheets", params.getValue("id")) ?: return@get Reply(404), userId))
    }
    get("/classroomSlots/{slotId}/attendanceSheets") {
        Reply(200, JsonArray(data["attendanceSheets"].orEmpty().filter { it.string("slotId") == params["slotId"] }.map { apiSheet(it, userId) }))
    }

    // ClassroomApi.checkIn: only the sheet's secret code checks the learner in.
    post("/attendanceSheets/{id}/checkIn") {
        val sheets = data.getValue("attendanceSheets")
        val index = sheets.indexOfFirst { it.string("id") == params["id"] }.takeIf { it >= 0 } ?: return@post Reply(404)
        if (json.string("secretCode") != sheets[index].string("secretCode")) return@post Reply(400, buildJsonObject { put("error", "wrongSecretCode") })
        sheets[index] = JsonObject(sheets[index] + ("checkedIn" to JsonArray(sheets[index].getValue("checkedIn").jsonArray + JsonPrimitive(userId!!))))
        Reply(200, JsonObject(emptyMap()))
    }
}

private fun ApiStandIn.apiSheet(sheet: JsonObject, userId: String?) = JsonObject(
    mapOf(
        "_id" to sheet.getValue("id"),
        "name" to sheet.getValue("name"),
        "slot" to record("classroomSlots", sheet.string("slotId")!!)!!.toApiSlot(userId),
        "isCheckedIn" to JsonPrimitive(sheet.getValue("checkedIn").jsonArray.any { it.jsonPrimitive.content == userId }),
    ),
)

private fun JsonObject.toApiSlot(userId: String?): JsonObject {
    val enrolled = getValue("enrolled").jsonArray.map { it.jsonPrimitive.content }
    return JsonObject(
        mapOf(
            "_id" to getValue("id"),
            "startDate" to getValue("startDate"),
            "status" to JsonPrimitive(if (userId in enrolled) "Enrolled" else "NotRegistered"),
            "isFull" to JsonPrimitive(enrolled.size >= getValue("seats").jsonPrimitive.int),
        ) + filterKeys { it == "address" || it == "virtualLink" },
    )
}
