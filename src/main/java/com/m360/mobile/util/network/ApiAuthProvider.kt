/*
 * Adds bearer-token authentication to a Ktor client: the AuthenticationDelegate's current access
 * token is attached to requests up front, and after an auth failure the refresh token is exchanged
 * for new tokens. Every refresh goes through a SharedDeferred that wraps startRefresh. Headers
 * written by the provider carry a marker attribute, so a retry can replace its own header while a
 * header set by the caller is left alone.
 */
package com.m360.mobile.util.network

import com.m360.mobile.util.Either
import com.m360.mobile.util.Failure
import com.m360.mobile.util.Success
import com.m360.mobile.util.coroutines.SharedDeferred
import com.m360.mobile.util.getOrNull
import com.m360.mobile.util.logFailure
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.auth.AuthProvider
import io.ktor.client.plugins.auth.AuthCircuitBreaker
import io.ktor.client.request.HttpRequest
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.request
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.auth.HttpAuthHeader
import io.ktor.util.AttributeKey

@Suppress("TooManyFunctions")
public class ApiAuthProvider(
    private val authenticationDelegate: AuthenticationDelegate,
) : AuthProvider {

    /**
     * refreshToken hands the failed response to this wrapper, which runs startRefresh with it.
     */
    private var refreshTokenShared = SharedDeferred<HttpResponse, Boolean> { response ->
        startRefresh(response)
    }

    @Deprecated("Please use sendWithoutRequest function instead")
    override val sendWithoutRequest: Boolean = true

    /**
     * Returning true makes the header go out on the first attempt instead of only after a
     * challenge.
     */
    override fun sendWithoutRequest(request: HttpRequestBuilder): Boolean = true

    override suspend fun addRequestHeaders(
        request: HttpRequestBuilder,
        authHeader: HttpAuthHeader?,
    ) {
        // With no tokens or no access token, no header is added.
        authenticationDelegate.apiTokens?.accessToken?.run {
            setAuthHeaderIfNeeded(request, "Bearer $this")
        }
    }

    /**
     * sets the Authorization header if the request does not have it set manually or it has been set by a previous
     * call to setAuthHeaderIfNeeded
     */
    private fun setAuthHeaderIfNeeded(request: HttpRequestBuilder, authorization: String) {
        // Present without the marker means the caller set it; e.g. a retry after refresh finds the
        // marker and overwrites the old Bearer value.
        val headerAlreadySet = request.headers.contains(
            HttpHeaders.Authorization,
        ) && !request.attributes.contains(AuthSetByProvider)

        if (headerAlreadySet) return

        // Removing first leaves one Authorization value instead of both the old and the new token.
        request.headers.remove(HttpHeaders.Authorization)
        request.headers.append(HttpHeaders.Authorization, authorization)
        request.attributes.put(AuthSetByProvider, Unit)
    }

    override fun isApplicable(auth: HttpAuthHeader): Boolean =
        // here we can check which Authorization header should be accounted by this provider. for example, check realm
        true

    override suspend fun refreshToken(response: HttpResponse): Boolean = refreshTokenShared.invoke(response)

    private suspend fun startRefresh(response: HttpResponse): Boolean {
        val oldTokens = authenticationDelegate.apiTokens
        // Without a refresh token it returns false, so the failed request is not retried.
        val refreshToken = oldTokens?.refreshToken ?: return false

        // the failed request did not use the current access token, so the tokens are already fresh: just retry
        if (!usesAccessToken(response.request, oldTokens.accessToken)) {
            return true
        }

        val newTokens = getNewApiTokens(response.call.client, refreshToken)

        // Only a successful call replaces the stored tokens; on failure the old ones stay and
        // false is returned.
        if (newTokens is Either.First) {
            authenticationDelegate.apiTokens = newTokens.value
        }

        return newTokens.getOrNull() != null
    }

    /**
     * The header must match exactly, so a request whose Authorization header was set by the caller
     * with another value counts as not using the token.
     */
    private fun usesAccessToken(request: HttpRequest, accessToken: String): Boolean =
        request.headers[HttpHeaders.Authorization] == "Bearer $accessToken"

    /**
     * Any exception, including a failure to decode the body, becomes a Failure, and the result
     * passes through logFailure.
     */
    private suspend fun getNewApiTokens(client: HttpClient, refreshToken: String): Either<ApiTokens, Throwable> = try {
        Success(
            client.request {
                url("auth/sessions/refresh/mobile")
                setBody(mapOf("refreshToken" to refreshToken))
                // The circuit-breaker attribute keeps the Auth plugin from answering this call's
                // own auth failure with another refresh.
                attributes.put(AuthCircuitBreaker, Unit)
                method = HttpMethod.Post
            }.body<ApiTokens>()
        )
    } catch (e: Throwable) {
        Failure(e)
    }.logFailure()

    companion object {
        // Marks requests whose Authorization header this provider wrote.
        val AuthSetByProvider: AttributeKey<Unit> = AttributeKey("authSetByProvider")
    }
}
