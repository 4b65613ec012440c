/*
 * Passes straight through to ReactionsRepository.react and returns its Either unchanged, leaving
 * Failure to the caller.
 */
package com.m360.mobile.reactions.core.interactor

import com.m360.mobile.reactions.core.boundary.ReactionsRepository
import com.m360.mobile.reactions.core.entity.Reactions
import com.m360.mobile.reactions.core.entity.ReactionsTargetCollection

/** Adds the signed-in user's reaction (a like by default) to a target. */
class LikeInteractor(private val repository: ReactionsRepository) {
    suspend fun like(targetCollection: ReactionsTargetCollection, targetId: String, type: Reactions.Type = Reactions.Type.LIKE) =
        repository.react(targetCollection, targetId, type)
}
