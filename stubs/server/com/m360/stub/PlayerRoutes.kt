// Stands in for the backend's routes of the course player (see ApiStandIn): an attempt's progress,
// its close (judged on the answers it holds), its next steps (the path's next training), and the heartbeats that count its
// time, check the course's time limits and tell an attempt played on another session.
package com.m360.stub

import com.m360.stub.ApiStandIn.Reply
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put
import java.time.Instant

internal fun ApiStandIn.playerRoutes() {
    // AttemptApi.updateAttempt: one of the attempt's elements, on an attempt still open; the progress never goes down.
    route("PUT", "/attempts/{id}/progress", open = false) {
        val attempt = ownAttempt(params.getValue("id"), userId) ?: return@route Reply(404)
        val elementId = json.string("lastPlayedElementId")
        if (attempt.flag("isFinished") || attempt.elementIds().none { it == elementId }) return@route Reply(400)
        val progress = maxOf(json.number("progress"), attempt.number("progress"))
        update(attempt, "lastPlayedElementId" to JsonPrimitive(elementId), "progress" to JsonPrimitive(progress))
        Reply(200, buildJsonObject { put("lastPlayedElementId", elementId); put("progress", progress) })
    }

    // AttemptApi.closeAttempt: the share of right answers against the course's threshold gives the result; the finished
    // course raises the user's course achievements.
    post("/attempts/{id}/close") {
        val attempt = ownAttempt(params.getValue("id"), userId) ?: return@post Reply(404)
        if (attempt.flag("isFinished")) return@post Reply(409)
        val questions = attempt["elements"]!!.jsonArray.map { it.jsonObject }.filter { it.string("collection") in listOf("questions", "polls") }
        val right = attempt["answers"]?.jsonArray.orEmpty().count { answer ->
            answer.jsonObject.flag("isCorrect") && questions.any { it.string("_id") == answer.jsonObject.string("courseElementId") }
        }
        val options = attempt["options"]?.jsonObject ?: JsonObject(emptyMap())
        val threshold = options["scoreThreshold"]?.jsonPrimitive?.doubleOrNull ?: 0.0
        val score = if (questions.isEmpty()) 100 else right * 100 / questions.size
        val result = when {
            threshold == 0.0 || score >= threshold -> "SUCCESS"
            options.flag("blockPrematureExit") -> "FAILED"
            else -> "RETRY"
        }
        update(
            attempt, "isFinished" to JsonPrimitive(true), "result" to JsonPrimitive(result), "progress" to JsonPrimitive(100),
            "completedAt" to JsonPrimitive(Instant.now().toString()),
        )
        Reply(200, buildJsonObject { put("isFinished", true); put("result", result); put("progress", 100); put("achievements", progressAchievements(userId!!, "course")) })
    }

    // AttemptApi.getNextSteps: in a path's session, the path's courses then the path itself; a free course has none.
    get("/attempts/{id}/nextSteps") {
        val attempt = ownAttempt(params.getValue("id"), userId) ?: return@get Reply(404)
        val path = attempt["context"]?.jsonObject?.string("_id")?.let { record("pathSessions", it) }?.let { record("paths", it.string("pathId")!!) }
            ?: return@get Reply(200, JsonObject(emptyMap()))
        val courses = path.getValue("steps").jsonArray.map { it.jsonObject }.filter { it.string("type") == "Course" }.map { it.string("_id") to "course" }
        Reply(200, buildJsonObject {
            put("type", "trainingContent")
            put("trainings", JsonArray((courses + (path.string("id") to "path")).map { (id, type) ->
                buildJsonObject { put("_id", id); put("type", type); put("status", "available") }
            }))
        })
    }

    // HeartbeatApi.sendHeartbeat: the time since the session's last heartbeat (at most a minute) adds
    // to the attempt's; another session that beat less than two minutes ago plays it elsewhere.
    post("/attempts/{id}/heartbeats") {
        val attempt = ownAttempt(params.getValue("id"), userId) ?: return@post Reply(404)
        val course = record("courses", attempt.string("course")!!)!!
        val sessionId = json.string("sessionId") ?: return@post Reply(400)
        val now = Instant.now().epochSecond
        val last = attempt["lastHeartbeatAt"]?.jsonPrimitive?.longOrNull
        val isElsewhere = attempt.string("heartbeatSession").let { it != null && it != sessionId } && last != null && now - last < 120
        var globalTime = attempt.number("globalTime")
        val status = when {
            attempt.flag("isFinished") -> "COMPLETED_ELSEWHERE"
            isElsewhere -> "IN_PROGRESS_ELSEWHERE"
            else -> {
                if (last != null && attempt.string("heartbeatSession") == sessionId) globalTime += minOf(now - last, 60).toInt()
                update(attempt, "globalTime" to JsonPrimitive(globalTime), "lastHeartbeatAt" to JsonPrimitive(now), "heartbeatSession" to JsonPrimitive(sessionId))
                val max = course["maxDuration"]?.jsonPrimitive?.longOrNull
                if (max != null && globalTime >= max) "MAX_DURATION_REACHED" else "OK"
            }
        }
        Reply(200, buildJsonObject {
            put("globalTime", globalTime)
            put("status", status)
            course["minDuration"]?.jsonPrimitive?.longOrNull?.let { put("minDuration", it) }
        })
    }
}

private fun ApiStandIn.ownAttempt(id: String, userId: String?) = record("attempts", id)?.takeIf { it.string("author") == userId }

private fun ApiStandIn.update(attempt: JsonObject, vararg changes: Pair<String, JsonPrimitive>) {
    val attempts = data.getValue("attempts")
    attempts[attempts.indexOf(attempt)] = JsonObject(attempt + changes)
}

private fun JsonObject.elementIds() = this["elements"]!!.jsonArray.map { it.jsonObject.string("_id") }

private fun JsonObject.flag(key: String) = this[key]?.jsonPrimitive?.booleanOrNull == true

private fun JsonObject.number(key: String) = this[key]?.jsonPrimitive?.content?.toIntOrNull() ?: 0
