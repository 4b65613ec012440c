/*
 * Passes straight through to ReactionsRepository.unreact and returns its Either unchanged, so the
 * caller handles any Failure.
 */
package com.m360.mobile.reactions.core.interactor

import com.m360.mobile.reactions.core.boundary.ReactionsRepository
import com.m360.mobile.reactions.core.entity.Reactions
import com.m360.mobile.reactions.core.entity.ReactionsTargetCollection

/** Takes back the signed-in user's reaction (a like by default) from a target. */
class UnlikeInteractor(private val repository: ReactionsRepository) {
    suspend fun unlike(targetCollection: ReactionsTargetCollection, targetId: String, type: Reactions.Type = Reactions.Type.LIKE) =
        repository.unreact(targetCollection, targetId, type)
}
