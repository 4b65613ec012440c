// Stands in for the backend's media routes (see ApiStandIn).
package com.m360.stub

import com.m360.stub.ApiStandIn.Reply
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

internal fun ApiStandIn.mediaRoutes() {
    // MediaApi.getHasSubtitle
    get("/medias/{id}/hasSubtitle") {
        val media = record("medias", params.getValue("id")) ?: return@get Reply(404)
        Reply(200, buildJsonObject { put("hasSubtitle", media["hasSubtitle"].toString() == "true") })
    }
}
