// Stands in for the backend's account routes (see ApiStandIn): login details, password login,
// logout and the signed-in user.
package com.m360.stub

import com.m360.stub.ApiStandIn.Reply
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

internal fun ApiStandIn.accountRoutes() {
    // AccountApi.getLoginDetails: the ways the user's company offers; an unknown email gets none.
    post("/auth/login-details", open = true) {
        val company = userByEmail(json.string("email"))?.string("companyId")?.let { record("companies", it) }
        Reply(
            200,
            buildJsonObject {
                put("ssoDescriptors", company?.get("ssoDescriptors") ?: JsonArray(emptyList()))
                put("isMagicLinkAvailable", company?.get("isMagicLinkAvailable") ?: JsonPrimitive(false))
            },
        )
    }

    // AccountApi.login: the user's password gives new tokens, anything else is refused.
    post("/auth/sessions/mobile", open = true) {
        val user = userByEmail(json.string("email"))
        if (user == null || user.string("password") != json.string("password")) return@post Reply(401)
        Reply(200, issueTokens(user.string("id")!!))
    }

    // AccountApi.logout: ends the session of the request's token; an SSO company names its logout page.
    post("/auth/sessions/logout") {
        endSession(headers.getValue("authorization").removePrefix("Bearer "))
        val company = record("users", userId!!)?.string("companyId")?.let { record("companies", it) }
        Reply(200, buildJsonObject { put("redirectUrl", company?.get("ssoLogoutUrl") ?: JsonNull) })
    }

    // AccountApi.getMe
    get("/me") {
        val user = record("users", userId!!) ?: return@get Reply(404)
        Reply(
            200,
            buildJsonObject {
                put("id", user.string("id"))
                put("companyId", user.string("companyId"))
                put("groupIds", user["groupIds"] ?: JsonArray(emptyList()))
                put("forumTranslationDisabled", user["forumTranslationDisabled"] ?: JsonPrimitive(false))
            },
        )
    }
}

private fun ApiStandIn.userByEmail(email: String?) = data["users"]?.find { it.string("email") == email }
