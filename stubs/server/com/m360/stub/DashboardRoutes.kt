// Stands in for the backend's session dashboard routes (see ApiStandIn): the "coachedSessions" a
// trainer leads, their learners' "sessionProgress", and the "reminders" sent to them.
package com.m360.stub

import com.m360.stub.ApiStandIn.Reply
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.float
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonPrimitive

internal fun ApiStandIn.dashboardRoutes() {
    // SessionsRepository.getMySessions: the sessions the user leads, each with its figures.
    get("/me/sessions") { Reply(200, JsonArray(data["coachedSessions"].orEmpty().filter { it.string("trainerId") == userId }.map { sessionFigures(it) })) }

    get("/sessions/{id}") { coached(params["id"], userId)?.let { Reply(200, sessionFigures(it)) } ?: Reply(404) }

    get("/sessions/{id}/learners") {
        if (coached(params["id"], userId) == null) return@get Reply(404)
        Reply(200, JsonArray(learners(params["id"]!!).map { JsonObject(it - "sessionId") }))
    }

    // Only learners of the session may be reminded; the reminder is recorded.
    post("/sessions/{id}/reminders") {
        if (coached(params["id"], userId) == null) return@post Reply(404)
        val userIds = json["userIds"]!!.jsonArray.map { it.jsonPrimitive.content }
        val known = learners(params["id"]!!).map { it.string("id") }
        if (userIds.isEmpty() || !known.containsAll(userIds)) return@post Reply(400)
        data.getOrPut("reminders") { mutableListOf() } += JsonObject(mapOf("sessionId" to JsonPrimitive(params["id"]), "userIds" to JsonArray(userIds.map(::JsonPrimitive))))
        Reply(200)
    }
}

private fun ApiStandIn.coached(id: String?, userId: String?) = record("coachedSessions", id.orEmpty())?.takeIf { it.string("trainerId") == userId }

private fun ApiStandIn.learners(sessionId: String) = data["sessionProgress"].orEmpty().filter { it.string("sessionId") == sessionId }

private fun ApiStandIn.sessionFigures(session: JsonObject): JsonObject {
    val learners = learners(session.string("id")!!)
    fun JsonObject.value(key: String) = getValue(key).jsonPrimitive.float
    fun ids(filter: (JsonObject) -> Boolean) = JsonArray(learners.filter(filter).map { it.getValue("id") })
    fun average(key: String) = JsonPrimitive(if (learners.isEmpty()) 0f else learners.map { it.value(key) }.average().toFloat() / 100)
    return JsonObject(
        session - "trainerId" + mapOf(
            "learnersToStart" to ids { it.value("progress") == 0f },
            "learnersToFinish" to ids { it.value("progress") < 100f },
            "learnersCount" to JsonPrimitive(learners.size),
            "averageProgress" to average("progress"),
            "averageScore" to average("score"),
        ),
    )
}
