/*
 * Boundary for mention lookups, implemented over the API by ApiMentionRepository.
 */
package com.m360.mobile.forum.core.boundary

import com.m360.mobile.forum.core.entity.BetterGroupUpdate
import com.m360.mobile.forum.core.entity.MentionSuggestion
import com.m360.mobile.forum.core.entity.PostCollectionType
import com.m360.mobile.group.core.entity.Group
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id

interface MentionRepository {
    /**
     * Given the chosen group and the message's user and group mentions, returns any better group
     * and the mention ids that would be disabled. The target collection and id say where the post
     * goes.
     */
    suspend fun getBetterGroupDisabledMentions(
        bestGroupId: Id<Group>,
        shouldUpdate: Boolean,
        userMentionIds: List<String>,
        groupIds: List<String>,
        pathSessionId: String?,
        targetCollection: PostCollectionType,
        targetId: String,
    ): Either<BetterGroupUpdate, Throwable>

    /** Users and groups whose name matches [search], for a post in the group. */
    suspend fun getSuggestions(search: String, groupId: Id<Group>): Either<List<MentionSuggestion>, Throwable>
}
