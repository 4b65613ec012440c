/*
 * Gathers what is needed to show reactions on one target: the signed-in user, the target's
 * reactions and, for group content, the group's custom images. The steps run in order and stop at
 * the first failure, which is converted to M360Error, reported and returned. Disabled social
 * features return before any request is made.
 */
package com.m360.mobile.reactions.core.interactor

import com.m360.mobile.account.core.boundary.AccountRepository
import com.m360.mobile.group.core.entity.Group
import com.m360.mobile.reactions.core.boundary.ReactionsCustomizationRepository
import com.m360.mobile.reactions.core.boundary.ReactionsRepository
import com.m360.mobile.reactions.core.entity.CustomReactions
import com.m360.mobile.reactions.core.entity.Reactions
import com.m360.mobile.reactions.core.entity.ReactionsTargetCollection
import com.m360.mobile.util.Id
import com.m360.mobile.util.error.M360Error
import com.m360.mobile.util.error.report
import com.m360.mobile.util.error.toM360Error
import kotlin.time.Duration

class GetReactionsInteractor(
    private val accountRepository: AccountRepository,
    private val reactionsRepository: ReactionsRepository,
    private val customizationRepository: ReactionsCustomizationRepository,
) {
    sealed class Response {
        data object Disabled : Response()
        data class Success(
            val targetId: String,
            val reactions: Reactions,
            val loggedUserId: String,
            val customReactions: CustomReactions?,
        ) : Response()

        data class Failure(val error: M360Error) : Response()
    }

    /** Without a group there are no custom reactions; a failure is reported before it is returned. */
    data class Request(
        val targetCollection: ReactionsTargetCollection,
        val targetId: String,
        val groupId: Id<Group>? = null,
        val isSocialEnabled: Boolean = true,
    )

    /**
     * If the account lookup fails, the reactions request is never sent.
     */
    suspend fun getReactions(request: Request): Response {
        if (!request.isSocialEnabled) return Response.Disabled
        /**
         * The return inside getOrElse leaves getReactions at once with the Failure.
         */
        val user = accountRepository.getAccountUser().getOrElse { return failure(it) }
        val reactions = reactionsRepository.getReactions(request.targetCollection, request.targetId)
            .getOrElse { return failure(it) }
        /**
         * Without a group, customReactions is null. An infinite TTL accepts a stored copy of any
         * age.
         */
        val custom = request.groupId?.let {
            customizationRepository.getCustomReactions(Duration.INFINITE, it).getOrElse { error -> return failure(error) }
        }
        /**
         * The raw user id lets callers pass it to getReactionTypesOfUser.
         */
        return Response.Success(request.targetId, reactions, user.id.raw, custom)
    }

    private fun failure(throwable: Throwable) = Response.Failure(throwable.toM360Error().also { it.report() })
}
