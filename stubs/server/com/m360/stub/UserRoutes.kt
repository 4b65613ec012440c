// Stands in for the backend's user routes (see ApiStandIn): users by id.
package com.m360.stub

import com.m360.stub.ApiStandIn.Reply
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

internal fun ApiStandIn.userRoutes() {
    historyRoutes()
    achievementRoutes()
    certificateRoutes()

    // UserApi.getUsers: the users found among the ids asked, by id; unknown ids are left out.
    post("/users/batch") {
        val ids = json["ids"]!!.jsonArray.map { it.jsonPrimitive.content }
        Reply(
            200,
            buildJsonObject {
                ids.mapNotNull { record("users", it) }.forEach { user ->
                    put(user.string("id")!!, buildJsonObject {
                        put("_id", user.string("id"))
                        put("company", user.string("companyId"))
                        put("firstName", user.string("firstName"))
                        put("lastName", user.string("lastName"))
                        put("job", user.string("job"))
                    })
                }
            },
        )
    }
}
