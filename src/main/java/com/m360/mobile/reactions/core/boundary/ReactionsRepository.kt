/*
 * Reads and changes the reactions on one target, named by its collection and id. Every call
 * returns Success or Failure.
 */
package com.m360.mobile.reactions.core.boundary

import com.m360.mobile.reactions.core.entity.Reactions
import com.m360.mobile.reactions.core.entity.ReactionsTargetCollection
import com.m360.mobile.util.Either

interface ReactionsRepository {
    suspend fun getReactions(targetCollection: ReactionsTargetCollection, targetId: String): Either<Reactions, Throwable>

    /**
     * type chooses which of the user's reactions is added; unreact removes the same one.
     */
    suspend fun react(targetCollection: ReactionsTargetCollection, targetId: String, type: Reactions.Type): Either<Unit, Throwable>

    suspend fun unreact(targetCollection: ReactionsTargetCollection, targetId: String, type: Reactions.Type): Either<Unit, Throwable>
}
