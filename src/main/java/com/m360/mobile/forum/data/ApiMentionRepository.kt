/*
 * Implements the mention boundary over MentionApi. Domain ids and collection types become the
 * API's raw strings on the way out, and API results become domain entities on the way back.
 */
package com.m360.mobile.forum.data

import com.m360.mobile.forum.core.boundary.MentionRepository
import com.m360.mobile.forum.core.entity.BetterGroupUpdate
import com.m360.mobile.forum.core.entity.MentionSuggestion
import com.m360.mobile.forum.core.entity.PostCollectionType
import com.m360.mobile.forum.data.api.ApiBetterGroupArgs
import com.m360.mobile.forum.data.api.MentionApi
import com.m360.mobile.group.core.entity.Group
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id
import com.m360.mobile.util.toId

/**
 * API failures pass through both calls unchanged.
 */
internal class ApiMentionRepository(private val api: MentionApi) : MentionRepository {

    /**
     * The arguments go to ApiBetterGroupArgs in the same order. A null better group id stays null,
     * and the disabled mention list becomes a set, so duplicates collapse.
     */
    override suspend fun getBetterGroupDisabledMentions(
        bestGroupId: Id<Group>,
        shouldUpdate: Boolean,
        userMentionIds: List<String>,
        groupIds: List<String>,
        pathSessionId: String?,
        targetCollection: PostCollectionType,
        targetId: String,
    ): Either<BetterGroupUpdate, Throwable> = api.getBetterGroup(
        ApiBetterGroupArgs(bestGroupId.raw, shouldUpdate, userMentionIds, groupIds, pathSessionId, targetCollection.toApi(), targetId),
    ).map { BetterGroupUpdate(it.betterGroupId?.toId(), it.disabledMentions.toSet()) }

    // A suggestion listing its users is a group.
    override suspend fun getSuggestions(search: String, groupId: Id<Group>): Either<List<MentionSuggestion>, Throwable> =
        api.getSuggestions(search, groupId.raw).map { suggestions ->
            suggestions.map { MentionSuggestion(it._id, it.name, it.users != null, it.selectable) }
        }
}
