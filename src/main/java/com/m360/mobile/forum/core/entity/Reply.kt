/*
 * Immutable record of one reply to a post, linked to its post and author, with an optional date
 * and attachment and like fields that default to empty.
 */
package com.m360.mobile.forum.core.entity

import com.m360.mobile.media.core.entity.Media
import com.m360.mobile.user.core.entity.User
import com.m360.mobile.util.Id
import com.m360.mobile.util.Timestamp

data class Reply(
    val id: Id<Reply>,
    val postId: Id<Post>,
    val authorId: Id<User>,
    val postDate: Timestamp? = null,
    val body: PostContent,
    val liked: Boolean = false,
    val likeCount: Int = 0,
    val likingUserIds: List<Id<User>> = emptyList(), val attachmentId: Id<Media>? = null,
)
