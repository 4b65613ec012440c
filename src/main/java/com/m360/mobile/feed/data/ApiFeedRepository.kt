/*
 * Turns the feed's ids into API arguments and the API's posts into domain posts.
 */
package com.m360.mobile.feed.data

import com.m360.mobile.feed.core.boundary.FeedRepository
import com.m360.mobile.feed.data.api.ApiGetFeedArgs
import com.m360.mobile.feed.data.api.FeedApi
import com.m360.mobile.forum.data.toModel
import com.m360.mobile.group.core.entity.Group
import com.m360.mobile.user.core.entity.User
import com.m360.mobile.util.Id

internal class ApiFeedRepository(private val api: FeedApi) : FeedRepository {
    /**
     * userId wins over groupId, and both null give the main feed. Posts that toModel turns into
     * null are dropped, and a failure passes through.
     */
    override suspend fun getFeed(groupId: Id<Group>?, userId: Id<User>?) =
        api.getFeed(userId?.let { ApiGetFeedArgs.User(it.raw) } ?: groupId?.let { ApiGetFeedArgs.Group(it.raw) } ?: ApiGetFeedArgs.Main())
            .map { posts -> posts.mapNotNull { it.toModel() } }
}
