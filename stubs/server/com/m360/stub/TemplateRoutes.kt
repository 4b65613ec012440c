// Stands in for the backend's comment templates (see ApiStandIn): the "commentTemplates" record of a
// question (by question id) holds its templates {id, author, text, usages}.
package com.m360.stub

import com.m360.stub.ApiStandIn.Reply
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put

internal fun ApiStandIn.templateRoutes() {
    // TemplatesApi.getTemplates: the question's templates with their authors' names; an unknown
    // question is not found, a question without a record has none.
    get("/questions/{questionId}/comment-templates") {
        val questionId = params["questionId"]!!
        if (record("questions", questionId) == null) return@get Reply(404)
        val templates = record("commentTemplates", questionId)?.get("templates")?.jsonArray.orEmpty().map { it.jsonObject }
        Reply(200, JsonArray(templates.map { template ->
            val author = record("users", template.string("author")!!)
            buildJsonObject {
                put("_id", template.string("id"))
                put("authorName", "${author?.string("firstName")} ${author?.string("lastName")}")
                put("text", template.string("text"))
                put("usages", template["usages"]!!)
            }
        }))
    }
}
