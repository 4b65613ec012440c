/*
 * Loads a feed along with the users and groups its posts refer to, and packs them into one
 * Response. Only a failed feed fails the call; users or groups that can't be loaded are simply
 * left out of the maps.
 */
package com.m360.mobile.feed.core.interactor

import com.m360.mobile.feed.core.boundary.FeedRepository
import com.m360.mobile.forum.core.entity.Post
import com.m360.mobile.group.core.boundary.GroupRepository
import com.m360.mobile.group.core.entity.Group
import com.m360.mobile.user.core.boundary.UserRepository
import com.m360.mobile.user.core.entity.User
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id
import com.m360.mobile.util.Success

/** The feed's posts with their authors, their first two likers and their groups. */
class GetFeedInteractor(
    private val feedRepository: FeedRepository,
    private val userRepository: UserRepository,
    private val groupRepository: GroupRepository,
) {
    data class Response(val posts: List<Post>, val users: Map<Id<User>, User>, val groups: Map<Id<Group>, Group>)

    suspend fun execute(groupId: Id<Group>?, userId: Id<User>? = null): Either<Response, Throwable> {
        val posts = feedRepository.getFeed(groupId, userId).getOrElse { return Either.second(it) }
        /**
         * Collects each author and the first two likers, each id once across all posts. For
         * example, a post by X liked by A, B and C adds X, A and B.
         */
        val userIds = posts.flatMapTo(mutableSetOf()) { listOf(it.authorId) + it.likingUserIds.take(2) }
        /**
         * Users whose lookup failed are dropped instead of failing the feed.
         */
        val users = userRepository.getUsers(userIds).mapNotNull { it.value.firstOrNull }
        /**
         * A failed group call gives an empty map.
         */
        val groups = groupRepository.getGroups(posts.mapNotNull { it.groupId }.distinct()).firstOrNull
        return Success(Response(posts, users.associateBy { it.id }, groups.orEmpty()))
    }
}
