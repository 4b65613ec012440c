// Stands in for the backend's validation routes (see ApiStandIn): the "valCorrections" records (a
// learner's open answer, its corrector, criteria and submissions, oldest first; judged once its last
// submission has a status), the "valSubmissions" records (text, status, the corrector's ratings,
// comments, feedback and rejection detail), the "valAssessments" records (a learner's practice, its
// assessor, criteria, ratings, comments; done once its feedback is given), and the platform roles
// ("platformRoles", by user id).
package com.m360.stub

import com.m360.stub.ApiStandIn.Reply
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

internal fun ApiStandIn.validationRoutes() {
    // PlatformApi.getPlatform: the user's roles, the root group their first one.
    get("/platform") {
        val roles = record("platformRoles", userId!!) ?: JsonObject(emptyMap())
        val rootGroup = record("users", userId)?.get("groupIds")?.jsonArray?.firstOrNull() ?: JsonPrimitive("")
        Reply(200, JsonObject(roles - "id" + ("rootGroupId" to rootGroup)))
    }

    // ValidationsApi.getMyCorrections: the corrections of the user's answers.
    get("/corrections/mine") { Reply(200, JsonArray(corrections().filter { it.string("learner") == userId }.map(::apiCorrection))) }

    // ValidationsApi.getCorrections: the answers the user corrects, judged or not as "archived" says,
    // with the answers no one corrects yet unless "mine" is asked.
    get("/corrections") {
        val archived = query["archived"] == "true"
        val corrector = { c: JsonObject -> c.string("corrector") == userId || query["mine"] != "true" && c.string("corrector") == null }
        Reply(200, JsonArray(corrections().filter { corrector(it) && isJudged(it) == archived }.map(::apiCorrection)))
    }

    get("/corrections/{id}") {
        val correction = record("valCorrections", params.getValue("id")) ?: return@get Reply(404)
        if (userId != correction.string("learner") && userId != correction.string("corrector")) return@get Reply(403)
        Reply(200, apiCorrection(correction))
    }

    // ValidationsApi.markCorrectionSeen: the learner saw its result.
    post("/corrections/{id}/seen") {
        val correction = record("valCorrections", params.getValue("id"))?.takeIf { it.string("learner") == userId } ?: return@post Reply(404)
        replace("valCorrections", correction, "seen" to JsonPrimitive(true))
        Reply(204)
    }

    // ValidationsApi.sendResult: the corrector judges the last submission, once.
    post("/corrections/{id}/result") {
        val correction = record("valCorrections", params.getValue("id"))?.takeIf { it.string("corrector") == userId } ?: return@post Reply(404)
        val submission = record("valSubmissions", json.string("submission")!!)
        if (submission == null || submission.string("id") != lastSubmissionId(correction) || submission["status"] != null) return@post Reply(409)
        replace("valSubmissions", submission, *listOf("status", "ratings", "comments", "feedback").map { it to json.getValue(it) }.toTypedArray())
        replace("valCorrections", correction, "seen" to JsonPrimitive(false))
        Reply(204)
    }

    // AttemptApi.retryAnswer: the learner answers again a correction to retry, a new submission.
    post("/corrections/{id}/retry") {
        val correction = record("valCorrections", params.getValue("id"))?.takeIf { it.string("learner") == userId } ?: return@post Reply(404)
        val last = lastSubmissionId(correction)?.let { record("valSubmissions", it) }
        if (last?.string("status") != "toRetry") return@post Reply(409)
        val id = "val-sub-${data.getValue("valSubmissions").size + 1}"
        val text = json["texts"]?.jsonArray?.joinToString("") { it.jsonPrimitive.content }
        data.getValue("valSubmissions") += buildJsonObject { put("id", id); put("text", text); put("company", last.getValue("company")) }
        replace("valCorrections", correction, "submissions" to JsonArray(correction.getValue("submissions").jsonArray + JsonPrimitive(id)))
        Reply(204)
    }

    // ValidationsApi.getAssessments: the practices the user assesses, done or not as "archived" says.
    get("/assessments") {
        val done = query["archived"] == "true"
        Reply(200, JsonArray(data["valAssessments"].orEmpty().filter { it.string("assessor") == userId && ("feedback" in it) == done }.map(::apiRecord)))
    }

    get("/assessments/{id}") { Reply(200, apiRecord(assessment(this@validationRoutes) ?: return@get Reply(404))) }

    // ValidationsApi.submitCriterion: one of the assessment's criteria rated 1 to 5, with its comment.
    post("/assessments/{id}/criteria") {
        val assessment = assessment(this@validationRoutes) ?: return@post Reply(404)
        val criterion = json.string("criterion")
        val rating = json["rating"]?.jsonPrimitive?.intOrNull
        if (assessment.getValue("criteria").jsonArray.none { it.jsonPrimitive.content == criterion } || rating !in 1..5) return@post Reply(400)
        val merge = { key: String, value: JsonElement -> key to JsonObject(assessment[key]?.jsonObject.orEmpty() + (criterion!! to value)) }
        replace("valAssessments", assessment, merge("ratings", JsonPrimitive(rating)), merge("comments", json["comment"] ?: JsonPrimitive("")))
        Reply(204)
    }

    // ValidationsApi.submitFeedback: the general feedback, which makes the assessment done.
    post("/assessments/{id}/feedback") {
        val assessment = assessment(this@validationRoutes) ?: return@post Reply(404)
        replace("valAssessments", assessment, "feedback" to json.getValue("feedback"))
        Reply(204)
    }

    get("/submissions/{id}") {
        val submission = record("valSubmissions", params.getValue("id")) ?: return@get Reply(404)
        Reply(200, JsonObject(submission.filterKeys { it in setOf("text", "medias", "company", "status") } + ("_id" to submission.getValue("id"))))
    }

    get("/submissions/{id}/appreciation") {
        val submission = record("valSubmissions", params.getValue("id")) ?: return@get Reply(404)
        Reply(200, JsonObject(submission.filterKeys { it in setOf("feedback", "ratings", "comments") }))
    }

    get("/submissions/{id}/rejection") {
        val submission = record("valSubmissions", params.getValue("id")) ?: return@get Reply(404)
        Reply(200, buildJsonObject { put("detail", submission.string("rejection")) })
    }
}

private fun ApiStandIn.corrections() = data["valCorrections"].orEmpty()

private fun ApiStandIn.Call.assessment(standIn: ApiStandIn) = standIn.record("valAssessments", params.getValue("id"))?.takeIf { it.string("assessor") == userId }

private fun apiRecord(record: JsonObject) = JsonObject(record - "id" + ("_id" to record.getValue("id")))

private fun lastSubmissionId(correction: JsonObject) = correction["submissions"]?.jsonArray?.lastOrNull()?.jsonPrimitive?.content

private fun ApiStandIn.isJudged(correction: JsonObject) =
    lastSubmissionId(correction)?.let { record("valSubmissions", it) }?.get("status") != null

// With the paths holding its course and its learner's groups, by id and name, and its last submission's status.
private fun ApiStandIn.apiCorrection(correction: JsonObject): JsonObject {
    val named = { it: JsonObject -> buildJsonObject { put("_id", it.getValue("id")); put("name", it.getValue("name")) } }
    val paths = data["paths"].orEmpty().filter { path -> path["steps"]?.jsonArray.orEmpty().any { it.jsonObject.string("_id") == correction.string("course") } }
    val groupIds = record("users", correction.string("learner")!!)?.get("groupIds")?.jsonArray.orEmpty().map { it.jsonPrimitive.content }
    return JsonObject(
        correction - "id" + ("_id" to correction.getValue("id")) + ("archived" to JsonPrimitive(isJudged(correction))) +
            ("paths" to JsonArray(paths.map(named))) + ("groups" to JsonArray(groupIds.mapNotNull { record("groups", it) }.map(named))) +
            listOfNotNull(lastSubmissionId(correction)?.let { record("valSubmissions", it) }?.get("status")?.let { "status" to it }),
    )
}

private fun ApiStandIn.replace(collection: String, record: JsonObject, vararg changes: Pair<String, JsonElement>) {
    val records = data.getValue(collection)
    records[records.indexOf(record)] = JsonObject(record + changes)
}
