// Stands in for the backend's manager dashboard routes (see ApiStandIn): who manages whom
// ("subordinates"), the learners' "enrolments" on paths (their dates counted in days from now) and
// the "pathReminders" sent; every figure is computed from the enrolments the request's filters keep.
package com.m360.stub

import com.m360.stub.ApiStandIn.Reply
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import java.time.Instant
import java.time.temporal.ChronoUnit

internal fun ApiStandIn.statsRoutes() {
    // StatsApi.subordinates: the user's team, each member with their own team.
    get("/managers/{id}/subordinates") {
        if (params["id"] != userId) return@get Reply(403)
        Reply(200, JsonArray(team(userId).map { JsonObject(mapOf("_id" to JsonPrimitive(it), "subordinateIds" to JsonArray(team(it).map(::JsonPrimitive)))) }))
    }

    // StatsApi.trainingStats: the team's enrolments kept by the filters, over all, per path and per learner.
    post("/stats/trainings") {
        val query = json
        if (query.string("managerId") != userId) return@post Reply(403)
        val kept = enrolments(team(userId), query.getValue("enrollmentDate").jsonObject, query["enrollmentType"])
        val scores = kept.mapNotNull { it["score"]?.jsonPrimitive?.intOrNull }
        Reply(
            200,
            buildJsonObject {
                put("aggregatedStats", buildJsonObject {
                    put("completionRate", if (kept.isEmpty()) null else kept.count { it.int("progress") == 100 } * 100f / kept.size)
                    put("score", if (scores.isEmpty()) null else scores.average().toFloat())
                })
                put("trainingsStats", JsonArray(kept.map { it.string("pathId")!! }.distinct().map { id ->
                    buildJsonObject { put("id", id); put("name", record("paths", id)?.string("name")); put("type", "Path") }
                }))
                put("usersStats", JsonArray(kept.groupBy { it.string("userId")!! }.map { (id, enrolments) ->
                    buildJsonObject {
                        put("id", id)
                        put("name", record("users", id)?.let { "${it.string("firstName")} ${it.string("lastName")}" })
                        put("trainings", JsonArray(enrolments.map { buildJsonObject { put("id", it.string("pathId")); put("endDate", daysFromNow(it.int("endsInDays")).toString()) } }))
                    }
                }))
            },
        )
    }

    // StatsApi.pathTrainingStats: each learner of the team (or of the ids asked) enrolled on the path.
    post("/stats/paths/{id}") {
        val query = json
        if (query.string("managerId") != userId) return@post Reply(403)
        val team = team(userId)
        val learners = query["subordinateIds"]?.takeIf { it != JsonNull }?.jsonArray?.map { it.jsonPrimitive.content }?.filter { it in team } ?: team
        val filters = query.getValue("enrollmentFilters").jsonObject
        Reply(200, JsonArray(enrolments(learners, filters.getValue("enrollmentDate").jsonObject, filters["enrollmentType"]).filter { it.string("pathId") == params["id"] }.map {
            val status = JsonObject(mapOf("type" to JsonPrimitive(status(it))))
            buildJsonObject {
                put("learnerId", it.string("userId")); put("progress", it.int("progress")); put("score", it["score"] ?: JsonNull)
                put("timeSpent", it.int("timeSpent")); put("detailedStatus", status); put("status", status)
            }
        }))
    }

    // StatsApi.sendReminders: only to team members enrolled on the training; the reminder is recorded.
    post("/stats/reminders") {
        val query = json
        val userIds = query.getValue("userIds").jsonArray.map { it.jsonPrimitive.content }
        val enrolled = data["enrolments"].orEmpty().filter { it.string("pathId") == query.string("trainingId") }.map { it.string("userId") }
        if (userIds.isEmpty() || !userIds.all { it in team(userId) && it in enrolled }) return@post Reply(400)
        data.getOrPut("pathReminders") { mutableListOf() } += JsonObject(query - "message" + ("managerId" to JsonPrimitive(userId)))
        Reply(200)
    }
}

private fun ApiStandIn.team(managerId: String?) = data["subordinates"].orEmpty().filter { it.string("managerId") == managerId }.map { it.string("userId")!! }

private fun JsonObject.int(key: String) = getValue(key).jsonPrimitive.int

private fun daysFromNow(days: Int): Instant = Instant.now().truncatedTo(ChronoUnit.SECONDS).plus(days.toLong(), ChronoUnit.DAYS)

private fun ApiStandIn.enrolments(learners: List<String>, period: JsonObject, type: kotlinx.serialization.json.JsonElement?): List<JsonObject> {
    val start = Instant.parse(period.string("startDate"))
    val end = Instant.parse(period.string("endDate"))
    val wanted = type?.takeIf { it != JsonNull }?.jsonPrimitive?.contentOrNull
    return data["enrolments"].orEmpty().filter {
        val enrolled = daysFromNow(-it.int("enrolledDaysAgo"))
        it.string("userId") in learners && enrolled >= start && enrolled < end && (wanted == null || it.string("type") == wanted)
    }
}

private fun status(enrolment: JsonObject): String {
    val score = enrolment["score"]?.jsonPrimitive?.intOrNull
    return when {
        enrolment.int("progress") == 100 -> if (score == null) "completed" else if (score >= 50) "successful" else "unsuccessful"
        enrolment.int("endsInDays") < 0 -> "late"
        enrolment.int("progress") == 0 -> "notYetStarted"
        else -> "onTime"
    }
}
