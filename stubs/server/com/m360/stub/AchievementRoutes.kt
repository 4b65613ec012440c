// Stands in for the backend's achievement routes (see ApiStandIn): the "achievements" records of a user.
package com.m360.stub

import com.m360.stub.ApiStandIn.Reply
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject

internal fun ApiStandIn.achievementRoutes() {
    // AchievementsApi.getAchievements: the user's levels, in the order of the records.
    get("/users/{id}/achievements") {
        Reply(200, JsonArray(data["achievements"].orEmpty().filter { it.string("user") == params["id"] }.map { JsonObject(it - "id" - "user") }))
    }
}
