/*
 * Fetches the user's external links from the backend and wraps the outcome in an Either, with the
 * result first and the error second.
 */
package com.m360.mobile.externallink.core

import com.m360.mobile.util.Either
import com.m360.mobile.util.Failure
import com.m360.mobile.util.Success
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import kotlinx.serialization.Serializable

/** The links to outside pages the user's company gives them. */
class UserExternalLinksRepository(private val client: HttpClient) {
    suspend fun getExternalLinks(): Either<List<ExternalLink>, Throwable> = try {
        // The path is relative and resolved by the client. The body decodes into the ExternalLink
        // list, and any error, decoding included, becomes a Failure.
        Success(client.get("me/external-links").body())
    } catch (e: Throwable) {
        Failure(e)
    }

    /**
     * Fetches the whole list and keeps only whether it is non-empty; a failure passes through
     * unchanged.
     */
    suspend fun hasExternalLinks(): Either<Boolean, Throwable> = getExternalLinks().map { it.isNotEmpty() }
}

@Serializable
data class ExternalLink(val title: String, val url: String, val icon: String = "")
