/*
 * GET of inbox/stats with the group id as a query parameter, decoded into InboxStats; a thrown
 * error becomes a Failure.
 */
package com.m360.mobile.inbox.data

import com.m360.mobile.inbox.core.interactor.InboxStats
import com.m360.mobile.util.Either
import com.m360.mobile.util.Failure
import com.m360.mobile.util.Success
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter

class InboxApi(private val client: HttpClient) {
    suspend fun getStats(groupId: String?): Either<InboxStats, Throwable> = try {
        // Ktor skips a parameter whose value is null, so a null groupId sends no groupId
        // parameter.
        Success(client.get("inbox/stats") { parameter("groupId", groupId) }.body())
    } catch (e: Throwable) {
        Failure(e)
    }
}
