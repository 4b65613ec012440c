/*
 * Asks the mention repository which of a post's user and group mentions are disabled for a given
 * best group, then turns the repository's Either result into a Success or Failure response. The
 * request's fields are passed straight through, and any failure is converted to an M360Error and
 * reported before it is returned.
 */
package com.m360.mobile.forum.core.interactor

import com.m360.mobile.forum.core.boundary.MentionRepository
import com.m360.mobile.forum.core.entity.BetterGroupUpdate
import com.m360.mobile.forum.core.entity.PostCollectionType
import com.m360.mobile.group.core.entity.Group
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id
import com.m360.mobile.util.error.M360Error
import com.m360.mobile.util.error.report
import com.m360.mobile.util.error.toM360Error

class UpdateMentionGroupInteractor(
    private val mentionRepository: MentionRepository,
) {
    /**
     * The outcome of one load call; Success may carry a null betterGroupId.
     */
    sealed class Response {
        data class Success(
            val betterGroupId: Id<Group>?,
            val disabledMentionIds: List<String>,
        ) : Response()
        data class Failure(val error: M360Error) : Response()
    }

    /**
     * The Request's shouldUpdateBestGroup and groupMentionIds reach the repository as shouldUpdate
     * and groupIds.
     */
    data class Request(
        val bestGroupId: Id<Group>,
        val shouldUpdateBestGroup: Boolean,
        val userMentionIds: List<String>,
        val groupMentionIds: List<String>,
        val pathSessionId: String?,
        val targetId: String,
        val targetCollection: PostCollectionType,
    )

    /**
     * The with block only builds the repository call; unwrap then applies to its result, and
     * reports an error only on the failure branch.
     */
    suspend fun load(request: Request): Response = with(request) {
        mentionRepository.getBetterGroupDisabledMentions(
            bestGroupId = bestGroupId,
            shouldUpdate = shouldUpdateBestGroup,
            userMentionIds = userMentionIds,
            groupIds = groupMentionIds,
            pathSessionId = pathSessionId,
            targetCollection = targetCollection,
            targetId = targetId,
        )
    }.unwrap(
        onSuccess = {
            Response.Success(
                betterGroupId = it.betterGroupId,
                disabledMentionIds = it.disabledMentions.toList()
                )
        },
        onFailure = {
            val error = it.toM360Error()
            report(error)
            Response.Failure(error)
        },
    )
}
