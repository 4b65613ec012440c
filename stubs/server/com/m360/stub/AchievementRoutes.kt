// Stands in for the backend's achievement routes (see ApiStandIn): the "achievements" records of a user.
package com.m360.stub

import com.m360.stub.ApiStandIn.Reply
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonPrimitive

internal fun ApiStandIn.achievementRoutes() {
    // AchievementsApi.getAchievements: the user's levels, in the order of the records.
    get("/users/{id}/achievements") {
        Reply(200, JsonArray(data["achievements"].orEmpty().filter { it.string("user") == params["id"] }.map { JsonObject(it - "id" - "user") }))
    }
}

/**
 * A finished course raises the user's open level of its kind by one: at its target score it is earned and the next level
 * opens. Gives the level that progressed, as the attempt's close answers it.
 */
internal fun ApiStandIn.progressAchievements(userId: String, type: String): JsonArray {
    val records = data.getValue("achievements")
    val levels = records.filter { it.string("user") == userId && it.string("type") == type }
    val open = levels.find { it.string("status") == "UNLOCKED" } ?: return JsonArray(emptyList())
    val score = open.getValue("score").jsonPrimitive.int + 1
    val earned = score >= open.getValue("targetScore").jsonPrimitive.int
    val raised = JsonObject(open + ("score" to JsonPrimitive(score)) + ("status" to JsonPrimitive(if (earned) "EARNED" else "UNLOCKED")))
    records[records.indexOf(open)] = raised
    val next = levels.getOrNull(levels.indexOf(open) + 1)
    if (earned && next != null) records[records.indexOf(next)] = JsonObject(next + ("status" to JsonPrimitive("UNLOCKED")))
    return JsonArray(listOf(JsonObject(raised - "id" - "user")))
}
