/*
 * Boundary the feed interactor reads posts through. In ApiFeedRepository, when both ids are given,
 * the user's posts win.
 */
package com.m360.mobile.feed.core.boundary

import com.m360.mobile.forum.core.entity.Post
import com.m360.mobile.group.core.entity.Group
import com.m360.mobile.user.core.entity.User
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id

interface FeedRepository {
    /** The posts of [userId], of the group's feed, or of the main feed without either. */
    suspend fun getFeed(groupId: Id<Group>?, userId: Id<User>? = null): Either<List<Post>, Throwable>
}
