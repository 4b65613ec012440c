// Stands in for the backend's Rustici engine routes (see ApiStandIn; RusticiApi, RusticiMedia): the
// registrations and launch links of attempts on the courses the engine holds ("rusticiCourses"
// records), their import, the launched course page, the configuration kept per attempt, the courses' versions,
// and the zipped offline player ("rusticiPlayer") and courses, made from the files their records hold.
package com.m360.stub

import com.m360.stub.ApiStandIn.Reply
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import java.io.ByteArrayOutputStream
import java.net.URLDecoder
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

internal fun ApiStandIn.rusticiRoutes() {
    val player = { data["rusticiPlayer"].orEmpty().first() }

    get("/rustici/player/version") { text(player().string("version")!!) }

    get("/rustici/player/zip") { Reply(200, bytes = zip(player()), contentType = "application/zip") }

    get("/rustici/courses/{id}/zip") {
        record("rusticiCourses", params.getValue("id"))?.let { Reply(200, bytes = zip(it), contentType = "application/zip") } ?: Reply(404)
    }

    // CourseApi.getImportJobStatus: a course the engine holds is imported, unless its record says otherwise ("importStatus").
    get("/courses/{id}/importJob") {
        val course = record("rusticiCourses", params.getValue("id")) ?: return@get Reply(404)
        Reply(200, buildJsonObject { put("status", course.string("importStatus") ?: "COMPLETE") })
    }

    get("/rustici/courses/versions") {
        val ids = URLDecoder.decode(query["ids"].orEmpty(), "UTF-8").split(',')
        Reply(200, buildJsonObject {
            put("courses", buildJsonArray {
                ids.mapNotNull { record("rusticiCourses", it) }.forEach { add(buildJsonObject { put("_id", it.string("id")); put("version", it["version"]!!) }) }
            })
        })
    }

    // A registration for an attempt on a course the engine holds; the attempt keeps it.
    post("/rustici/attempts/{id}/registration") {
        val attempt = rusticiAttempt(params.getValue("id"), userId) ?: return@post Reply(404)
        val registration = attempt.string("rusticiRegistrationId") ?: "reg-${attempt.string("id")}"
        set(attempt, "rusticiRegistrationId" to JsonPrimitive(registration))
        Reply(200, JsonPrimitive(registration))
    }

    get("/rustici/attempts/{id}/launchLink") {
        val registration = rusticiAttempt(params.getValue("id"), userId)?.string("rusticiRegistrationId") ?: return@get Reply(404)
        text("$url/rustici/launch/$registration")
    }

    // The launched page: the course's first file.
    get("/rustici/launch/{registration}", open = true) {
        val attempt = data["attempts"].orEmpty().find { it.string("rusticiRegistrationId") == params["registration"] } ?: return@get Reply(404)
        val page = record("rusticiCourses", attempt.string("course")!!)!!["files"]!!.jsonObject.values.first().jsonPrimitive.content
        Reply(200, bytes = page.encodeToByteArray(), contentType = "text/html")
    }

    // Updated when a configuration was sent since the last refresh.
    post("/rustici/attempts/{id}/refresh") {
        val attempt = rusticiAttempt(params.getValue("id"), userId) ?: return@post Reply(404)
        set(attempt, "rusticiUpdated" to JsonPrimitive(false))
        Reply(200, buildJsonObject { put("updated", attempt["rusticiUpdated"]?.jsonPrimitive?.content == "true") })
    }

    // The attempt's configuration, or the course's template before any was sent.
    get("/rustici/attempts/{id}/configuration") {
        val attempt = rusticiAttempt(params.getValue("id"), userId) ?: return@get Reply(404)
        val legacyData = attempt.string("rusticiConfiguration") ?: record("rusticiCourses", attempt.string("course")!!)!!.string("configuration")
        Reply(200, buildJsonObject { put("legacyData", legacyData) })
    }

    // Kept only with the attempt's own registration.
    route("PUT", "/rustici/attempts/{id}/configuration", open = false) {
        val attempt = rusticiAttempt(params.getValue("id"), userId) ?: return@route Reply(404)
        if (json.string("registrationId") != attempt.string("rusticiRegistrationId")) return@route Reply(409)
        set(attempt, "rusticiConfiguration" to JsonPrimitive(json.string("configuration")), "rusticiUpdated" to JsonPrimitive(true))
        Reply(200, JsonObject(emptyMap()))
    }
}

private fun text(value: String) = Reply(200, bytes = value.encodeToByteArray(), contentType = "text/plain")

private fun ApiStandIn.rusticiAttempt(id: String, userId: String?) =
    record("attempts", id)?.takeIf { it.string("author") == userId && record("rusticiCourses", it.string("course")!!) != null }

private fun ApiStandIn.set(attempt: JsonObject, vararg changes: Pair<String, JsonPrimitive>) {
    val attempts = data.getValue("attempts")
    attempts[attempts.indexOfFirst { it.string("id") == attempt.string("id") }] = JsonObject(attempt + changes)
}

private fun zip(record: JsonObject): ByteArray = ByteArrayOutputStream().also { bytes ->
    ZipOutputStream(bytes).use { zip ->
        record["files"]!!.jsonObject.forEach { (name, content) ->
            zip.putNextEntry(ZipEntry(name))
            zip.write(content.jsonPrimitive.content.encodeToByteArray())
        }
    }
}.toByteArray()
