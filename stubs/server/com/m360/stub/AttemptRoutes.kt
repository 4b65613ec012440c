// Stands in for the backend's attempt routes (see ApiStandIn): the "attempts" records of the
// signed-in user, started on a course, read, and switched to another of the course's languages.
package com.m360.stub

import com.m360.stub.ApiStandIn.Reply
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put
import java.time.Instant

internal fun ApiStandIn.attemptRoutes() {
    // AttemptApi.startAttempt: a new attempt of the course's elements, in its default language.
    post("/attempts") {
        val course = record("courses", json.string("course")!!) ?: return@post Reply(404)
        val attempt = buildJsonObject {
            put("id", "attempt-${data.getValue("attempts").size + 1}")
            put("author", userId)
            put("course", course.string("id"))
            put("context", json.getValue("context"))
            put("options", course["options"] ?: JsonObject(emptyMap()))
            put("elements", course.getValue("elements"))
            put("lang", course.string("defaultLang"))
            put("modifiedAt", Instant.now().toString())
        }
        data.getValue("attempts") += attempt
        Reply(200, attempt.api())
    }

    // AttemptApi.getAttempt: the user's own attempts only.
    get("/attempts/{id}") {
        attempt(params.getValue("id"), userId)?.let { Reply(200, it.api()) } ?: Reply(404)
    }

    // AttemptApi.getLatestCourseAttempt
    get("/courses/{id}/attempts/latest") {
        val latest = data.getValue("attempts").lastOrNull { it.string("author") == userId && it.string("course") == params["id"] }
            ?: return@get Reply(404)
        Reply(200, buildJsonObject { put("attemptId", latest.string("id")) })
    }

    // AttemptApi.updateAttemptLang: a language of the course (default, source or published translation) or 400.
    route("PUT", "/attempts/{id}/lang", open = false) {
        val attempt = attempt(params.getValue("id"), userId) ?: return@route Reply(404)
        val course = record("courses", attempt.string("course")!!)!!
        val lang = json.string("lang")
        val languages = listOf(course.string("defaultLang"), course.string("sourceLang")) +
            (course["translationsLangs"]?.jsonArray.orEmpty()).map { it.jsonObject }.filter { it["published"].toString() == "true" }.map { it.string("lang") }
        if (lang == null || lang !in languages) return@route Reply(400)
        val attempts = data.getValue("attempts")
        attempts[attempts.indexOf(attempt)] = JsonObject(attempt + ("lang" to JsonPrimitive(lang)))
        Reply(200, buildJsonObject { put("lang", lang) })
    }
}

private fun ApiStandIn.attempt(id: String, userId: String?) = record("attempts", id)?.takeIf { it.string("author") == userId }

private fun JsonObject.api() = JsonObject(this - "id" + ("_id" to JsonPrimitive(string("id"))))

