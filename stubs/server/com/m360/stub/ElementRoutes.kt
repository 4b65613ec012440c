// Stands in for the backend's course element routes of sheets (see ApiStandIn): the "sheets"
// records, and a sheet as a PDF when it is downloadable and in the course asked for.
package com.m360.stub

import com.m360.stub.ApiStandIn.Reply
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject

internal fun ApiStandIn.elementRoutes() {
    // CourseElementApi.getSheet
    get("/sheets/{id}") {
        val sheet = record("sheets", params.getValue("id")) ?: return@get Reply(404)
        Reply(200, JsonObject(sheet - "id" + ("_id" to JsonPrimitive(sheet.string("id")))))
    }

    // CourseElementApi.getSheetPDF (SheetMedia.getPdfUrl)
    get("/sheets/{id}/pdf") {
        val id = params.getValue("id")
        val sheet = record("sheets", id) ?: return@get Reply(404)
        val course = query["course"]?.let { record("courses", it) } ?: return@get Reply(404)
        val inCourse = course["elements"]?.jsonArray.orEmpty().any { it.jsonObject.string("_id") == id }
        if (sheet["downloadable"].toString() != "true" || !inCourse) return@get Reply(403)
        Reply(200, bytes = pdf(1), contentType = "application/pdf")
    }
}
