// Stands in for the backend's login routes beyond the account's (see ApiStandIn): magic link,
// reset and change of a forgotten password, sign-up with a sign token.
package com.m360.stub

import com.m360.stub.ApiStandIn.Reply
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import java.util.UUID

private val EMAIL = Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$")

internal fun ApiStandIn.loginRoutes() {
    // The links the stand-in "mails": magic links and reset links, each a record with a token.
    fun mailLink(collection: String, email: String): Reply {
        if (!EMAIL.matches(email)) return Reply(400)
        val user = data["users"].orEmpty().find { it.string("email") == email }
        if (user != null) {
            data.getOrPut(collection) { mutableListOf() } += buildJsonObject {
                put("id", "$collection-${UUID.randomUUID()}")
                put("userId", user.string("id"))
                put("email", email)
            }
        }
        // Unknown mails get the same answer, so the route tells nobody who has an account.
        return Reply(204)
    }

    fun useLink(collection: String, token: String?): JsonObject? =
        token?.let { record(collection, it) }?.also { data[collection]?.remove(it) }

    post("/auth/magic-link", open = true) { mailLink("magicLinks", json.string("email").orEmpty()) }

    // A link works once; a used or unknown one has expired.
    post("/auth/magic-link/authenticate", open = true) {
        useLink("magicLinks", json.string("token"))?.let { Reply(200, issueTokens(it.string("userId")!!)) } ?: Reply(410)
    }

    post("/auth/password/reset", open = true) { mailLink("resetLinks", json.string("email").orEmpty()) }

    post("/auth/password/change-forgotten", open = true) {
        val password = json.string("password").orEmpty()
        val link = useLink("resetLinks", json.string("token")) ?: return@post Reply(410)
        val users = data.getValue("users")
        val index = users.indexOfFirst { it.string("id") == link.string("userId") }
        users[index] = JsonObject(users[index] + ("password" to kotlinx.serialization.json.JsonPrimitive(password)))
        Reply(204)
    }

    // A sign token invites one account into its company and groups; a token of a company with SSO sends the account there.
    post("/auth/sign-up", open = true) {
        val invitation = useLink("signTokens", json.string("signToken")) ?: return@post Reply(410)
        if (json["consent"]?.jsonPrimitive?.content != "true") return@post Reply(400)
        val userId = "user-${UUID.randomUUID()}"
        data.getValue("users") += buildJsonObject {
            put("id", userId)
            put("email", invitation.string("email"))
            put("password", json.string("password"))
            put("firstName", json.string("firstName"))
            put("lastName", json.string("lastName"))
            put("companyId", invitation.string("companyId"))
            put("groupIds", invitation["groupIds"] ?: JsonArray(emptyList()))
        }
        val groupIds = invitation["groupIds"]?.jsonArray.orEmpty()
        data["groups"]?.replaceAll { if (it.getValue("id") in groupIds) JsonObject(it + ("users" to JsonArray(it["users"]?.jsonArray.orEmpty() + JsonPrimitive(userId)))) else it }
        val ssoUrl = invitation.string("ssoUrl")
        Reply(200, buildJsonObject { if (ssoUrl != null) put("ssoUrl", ssoUrl) else put("tokens", issueTokens(userId)) })
    }
}
