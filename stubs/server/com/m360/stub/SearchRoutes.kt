// Stands in for the backend's search routes (see ApiStandIn): the "trainings" (courses and paths)
// whose name holds the query, narrowed by the filters asked (tags, language, groups), sorted by
// name or newest first, page after page; and the tags and languages those trainings offer.
package com.m360.stub

import com.m360.stub.ApiStandIn.Reply
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import java.net.URLDecoder

internal fun ApiStandIn.searchRoutes() {
    // SearchApi.searchCourses / searchPaths / searchActivities (no activity is searchable here).
    post("/search/{kind}") {
        val type = mapOf("courses" to "COURSE", "paths" to "PATH")[params.getValue("kind")]
        val request = json
        val filters = request["filters"] as? JsonObject ?: JsonObject(emptyMap())
        val keys = mapOf("tag" to "tags", "lang" to "lang", "groups" to "groups")
        val found = matching(request.string("query").orEmpty())
            .filter { it.string("type") == type }
            .filter { t ->
                filters.all { (key, values) ->
                    val wanted = (values as JsonArray).map { it.jsonPrimitive.content }
                    val field = keys[key] ?: return@all true
                    wanted.isEmpty() || ((t[field] as? JsonPrimitive)?.content?.let(::listOf) ?: t.strings(field)).any { it in wanted }
                }
            }
            .let { list -> if (request["sort"] != null) list.sortedByDescending { it.string("createdAt") } else list.sortedBy { it.string("name") } }
        val page = request["page"]?.jsonObject
        val size = page?.get("size")?.jsonPrimitive?.int ?: 25
        val current = page?.get("current")?.jsonPrimitive?.int ?: 1
        Reply(200, buildJsonObject {
            put("results", JsonArray(found.drop((current - 1) * size).take(size).map { t ->
                buildJsonObject { put("original_id", t.string("id")); put("name", t.string("name")) }
            }))
            put("meta", buildJsonObject { put("page", buildJsonObject { put("total", found.size) }) })
        })
    }

    // SearchApi.searchDynamicFilters: the tags and languages of the trainings the query finds.
    get("/search/filters") {
        val found = matching(URLDecoder.decode(query["query"].orEmpty(), "UTF-8"))
        Reply(200, buildJsonObject {
            put("tag", JsonArray(found.flatMap { it.strings("tags") }.distinct().map { filter(it) }))
            put("lang", JsonArray(found.mapNotNull { it.string("lang") }.distinct().map { filter(it) }))
        })
    }
}

private fun ApiStandIn.matching(query: String) = data["trainings"].orEmpty().filter { it.string("name")!!.contains(query.trim(), ignoreCase = true) }

private fun filter(value: String) = buildJsonObject { put("value", value); put("label", value) }
