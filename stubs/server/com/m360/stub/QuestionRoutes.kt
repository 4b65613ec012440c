// Stands in for the backend's question routes (see ApiStandIn): the "questions" records, each
// holding its "correction" (the shape of CorrectionApi's ApiCorrection), served without it; the
// answers sent to an attempt, judged against that correction (open-ended ones aren't) and recorded in the attempt.
package com.m360.stub

import com.m360.stub.ApiStandIn.Reply
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.float
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

internal fun ApiStandIn.questionRoutes() {
    // CourseElementApi: the question, without its correction.
    get("/questions/{id}") {
        val question = record("questions", params.getValue("id")) ?: return@get Reply(404)
        Reply(200, JsonObject(question - "id" - "correction" + ("_id" to JsonPrimitive(question.string("id")))))
    }

    // CorrectionApi.getCorrection
    get("/questions/{id}/correction") {
        correction(params.getValue("id"))?.let { Reply(200, it) } ?: Reply(404)
    }

    // AttemptApi.sendAnswer: an answer of the user's own attempt, recorded; a closed question's is
    // judged, an open-ended one's (no correction held) waits for a person.
    post("/attempts/{id}/answers") {
        val attempts = data.getValue("attempts")
        val attempt = record("attempts", params.getValue("id"))?.takeIf { it.string("author") == userId } ?: return@post Reply(404)
        val answer = json
        val questionId = answer.string("courseElementId")!!
        val openType = OPEN_ENDED[record("questions", questionId)?.string("type")]
        if (openType != null && openType != answer.string("type")) return@post Reply(400)
        val correction = if (openType != null) null else correction(questionId)?.takeIf { it.string("type") == answer.string("type") } ?: return@post Reply(400)
        val isCorrect = correction?.let { isCorrect(answer, it) }
        val answers = attempt["answers"]?.jsonArray.orEmpty().filter { it.jsonObject.string("courseElementId") != questionId }
        val recorded = JsonObject(answer + ("isCorrect" to JsonPrimitive(isCorrect)) + ("isSent" to JsonPrimitive(true)))
        attempts[attempts.indexOf(attempt)] = JsonObject(attempt + ("answers" to JsonArray(answers + recorded)))
        Reply(200, buildJsonObject {
            isCorrect?.let { put("isCorrect", it) }
            put("correction", correction ?: buildJsonObject { put("type", "OpenEnded"); put("courseElementId", questionId) })
        })
    }
}

/** The open-ended question types with the type of their answers. */
private val OPEN_ENDED = mapOf("questionOpen" to "Open", "questionVideoPitch" to "VideoPitch", "questionScreencastDemo" to "Screencast")

private fun ApiStandIn.correction(questionId: String): JsonObject? = record("questions", questionId)?.get("correction")
    ?.let { JsonObject(it.jsonObject + ("courseElementId" to JsonPrimitive(questionId))) }

private fun isCorrect(answer: JsonObject, correction: JsonObject): Boolean {
    val texts = answer["texts"]?.jsonArray.orEmpty().map { it.jsonPrimitive.content }
    val indices = correction["indices"]?.jsonArray.orEmpty().map { it.jsonPrimitive.int }
    return when (correction.string("type")) {
        "TrueFalse" -> answer["isTrue"]?.jsonPrimitive?.boolean == correction["isTrue"]!!.jsonPrimitive.boolean
        "FillTheGaps" -> correction["gaps"]!!.jsonArray.withIndex().all { (index, gap) ->
            val solution = (gap as? JsonPrimitive)?.takeIf { it.isString }?.content
            solution == null || texts.getOrNull(index)?.trim().equals(solution.trim(), ignoreCase = true)
        }
        "Area" -> correction["rects"]!!.jsonArray.any { rect ->
            val (startX, startY, endX, endY) = rect.jsonArray.map { it.jsonPrimitive.float }
            answer["x"]!!.jsonPrimitive.float in startX..endX && answer["y"]!!.jsonPrimitive.float in startY..endY
        }
        "MultipleChoices" -> texts.map(String::toInt).toSet() == indices.toSet()
        else -> texts.map(String::toInt) == indices
    }
}
