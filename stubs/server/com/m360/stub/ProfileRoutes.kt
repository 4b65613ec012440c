// Stands in for the backend's routes of the signed-in user's profile and settings (see ApiStandIn):
// the profile and its edition, the company's legal documents and external links, the change of password.
package com.m360.stub

import com.m360.stub.ApiStandIn.Reply
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

internal fun ApiStandIn.profileRoutes() {
    // GetLegalUrlsInteractor: the company's "legal" record, each document absent when it has none.
    get("/platform/legal") { Reply(200, company(userId!!)?.get("legal") ?: JsonObject(emptyMap())) }

    // UserExternalLinksRepository: the links of the user's company.
    get("/me/external-links") { Reply(200, company(userId!!)?.get("externalLinks") ?: JsonArray(emptyList())) }

    // ProfileApi.getProfile: the user's record as the API gives it.
    get("/me/profile") {
        val user = record("users", userId!!)!!
        Reply(200, JsonObject(user - "id" - "password" - "companyId" - "groupIds" + mapOf("id" to JsonPrimitive(userId), "hasPassword" to JsonPrimitive(user.containsKey("password")))))
    }

    // ProfileApi.updateProfile: the editable fields; names can't be blank, medias must exist.
    post("/me/profile") {
        val fields = JsonObject(json - "id" - "email" - "username" - "hasPassword")
        if (fields.string("firstName").isNullOrBlank() || fields.string("lastName").isNullOrBlank()) return@post Reply(400)
        if (listOf("portraitMediaId", "bannerMediaId").any { key -> fields.string(key)?.let { record("medias", it) == null } == true }) return@post Reply(400)
        val users = data.getValue("users")
        val index = users.indexOfFirst { it.string("id") == userId }
        users[index] = JsonObject(users[index] + fields)
        Reply(200)
    }

    // ProfileApi.changePassword: the current password must be the user's, else 403.
    post("/me/password") {
        val users = data.getValue("users")
        val index = users.indexOfFirst { it.string("id") == userId }
        if (users[index].string("password") != json.string("currentPassword")) return@post Reply(403)
        users[index] = JsonObject(users[index] + ("password" to JsonPrimitive(json.string("newPassword"))))
        Reply(200)
    }
}

private fun ApiStandIn.company(userId: String) = record("users", userId)?.string("companyId")?.let { record("companies", it) }
