/*
 * Boundary for the backend calls a plugin page makes; ApiExternalPluginRepository sends them over
 * HTTP.
 */
package com.m360.mobile.externalplugin.core

import com.m360.mobile.util.Either

/**
 * The backend calls a plugin page makes through the app, with the user's session; [path] is
 * relative to the API's base URL, the answer is the response body.
 */
interface ExternalPluginRepository {
    /**
     * method is a name such as "get".
     */
    suspend fun request(method: String, path: String, body: String?): Either<String, Throwable>
}
