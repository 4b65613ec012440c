// Stands in for the backend's session routes (see ApiStandIn).
package com.m360.stub

import com.m360.stub.ApiStandIn.Reply

internal fun ApiStandIn.authRoutes() {
    // ApiAuthProvider's refresh: a known refresh token gives new tokens, its old access token ends.
    post("/auth/sessions/refresh/mobile", open = true) {
        json.string("refreshToken")?.let(::refresh)?.let { Reply(200, it) } ?: Reply(401)
    }
}
