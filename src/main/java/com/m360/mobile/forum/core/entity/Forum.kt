package com.m360.mobile.forum.core.entity

import com.m360.mobile.group.core.entity.Group
import com.m360.mobile.user.core.entity.User
import com.m360.mobile.util.Id

/**
 * bestGroupId is null when the forum has no such group.
 */
data class Forum(
    val posts: List<Post>,
    val bestGroupId: Id<Group>?,
) {
    /** Everyone who wrote a post or a reply in the forum, each once. */
    fun getAllAuthors(): Set<Id<User>> =
        posts.flatMapTo(mutableSetOf()) { post -> listOf(post.authorId) + post.replies.map { it.authorId } }
}
