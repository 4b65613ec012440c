// Stands in for the backend's certificate routes (see ApiStandIn): the "certifications" records of
// the signed-in user.
package com.m360.stub

import com.m360.stub.ApiStandIn.Reply
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

internal fun ApiStandIn.certificateRoutes() {
    fun mine(userId: String?) = data["certifications"].orEmpty().filter { it.string("user") == userId }
    fun JsonObject.api() = JsonObject(this - "id" + ("_id" to JsonPrimitive(string("id"))))

    // CertificateApi.getCertifications
    get("/certifications") { Reply(200, JsonArray(mine(userId).map { it.api() })) }

    // CertificateApi.getCertification: by uid, the user's own only.
    get("/certifications/{uid}") {
        mine(userId).find { it["uid"].toString() == params["uid"] }?.let { Reply(200, it.api()) } ?: Reply(404)
    }
}
