/*
 * Fetches the legal document links with the Ktor client and wraps them in a Response.
 */
package com.m360.mobile.account.core.interactor

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import kotlinx.serialization.Serializable

/** The platform's legal documents, each null when the platform has none. */
class GetLegalUrlsInteractor(private val client: HttpClient) {
    /**
     * Either the four links or the error that stopped the fetch.
     */
    sealed class Response {
        data class Success(
            val privacyPolicyUrl: String?,
            val mobileTermsOfUseUrl: String?,
            val platformTermsOfUseUrl: String?,
            val moderationCharterUrl: String?,
        ) : Response()

        data class Failure(val error: Throwable) : Response()
    }

    /**
     * Any exception from the request or from decoding the body is returned as Failure instead of
     * being thrown.
     */
    suspend fun execute(): Response = try {
        // The path is relative, so where the request goes depends on the client's configuration.
        client.get("platform/legal").body<ApiLegalUrls>()
            .run { Response.Success(privacyPolicyUrl, mobileTermsOfUseUrl, platformTermsOfUseUrl, moderationCharterUrl) }
    } catch (e: Throwable) {
        Response.Failure(e)
    }

    /**
     * Each field defaults to null, so a key missing from the answer decodes as null rather than
     * failing.
     */
    @Serializable
    private class ApiLegalUrls(
        val privacyPolicyUrl: String? = null,
        val mobileTermsOfUseUrl: String? = null,
        val platformTermsOfUseUrl: String? = null,
        val moderationCharterUrl: String? = null,
    )
}
