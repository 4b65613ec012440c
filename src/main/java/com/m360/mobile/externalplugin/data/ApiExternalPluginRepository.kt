/*
 * Sends a plugin page's request through the shared HTTP client. It builds the call from the method
 * name, the path and the optional body, adds the plugin header, and returns the response text as
 * Success.
 */
package com.m360.mobile.externalplugin.data

import com.m360.mobile.externalplugin.core.ExternalPluginRepository
import com.m360.mobile.util.Either
import com.m360.mobile.util.Failure
import com.m360.mobile.util.Success
import io.ktor.client.HttpClient
import io.ktor.client.request.header
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpMethod
import kotlin.coroutines.cancellation.CancellationException

/** Every request carries [pluginHeader], which tells the backend which plugin page asks. */
class ApiExternalPluginRepository(
    private val client: HttpClient,
    private val pluginHeader: Pair<String, String>,
) : ExternalPluginRepository {

    override suspend fun request(method: String, path: String, body: String?): Either<String, Throwable> =
        try {
            // All leading slashes are removed so the path stays relative to the client's base URL;
            // for example, "/v1/items" becomes "v1/items".
            val response = client.request(path.trimStart('/')) {
                // Uppercased first, so "post" gives POST.
                this.method = HttpMethod.parse(method.uppercase())
                header(pluginHeader.first, pluginHeader.second)
                // With a null body, no body is set at all.
                if (body != null) setBody(body)
            }
            Success(response.bodyAsText())
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Failure(e)
        }
}
