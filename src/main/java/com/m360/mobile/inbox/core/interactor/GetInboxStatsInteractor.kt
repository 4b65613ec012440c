/*
 * Asks the inbox API for the unread and total counts, for one group or for all, and maps the
 * Either into a Success or into a Failure carrying an M360Error.
 */
package com.m360.mobile.inbox.core.interactor

import com.m360.mobile.group.core.entity.Group
import com.m360.mobile.inbox.data.InboxApi
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id
import com.m360.mobile.util.error.M360Error
import com.m360.mobile.util.error.toM360Error
import kotlinx.serialization.Serializable

/** The counts of the user's inbox, in one group or in all of them. */
class GetInboxStatsInteractor(private val api: InboxApi) {
    suspend fun execute(groupId: Id<Group>?): Response = when (val stats = api.getStats(groupId?.raw)) {
        is Either.First -> Response.Success(stats.value)
        is Either.Second -> Response.Failure(stats.value.toM360Error())
    }

    sealed class Response {
        data class Success(val stats: InboxStats) : Response()
        data class Failure(val error: M360Error) : Response()
    }
}

/**
 * Decoded straight from the stats response body.
 */
@Serializable
data class InboxStats(val unread: Int, val total: Int)
