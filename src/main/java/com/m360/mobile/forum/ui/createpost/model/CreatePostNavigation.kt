/*
 * Events the create-post screen emits once something is published, carrying the new post's or
 * reply's id.
 */
package com.m360.mobile.forum.ui.createpost.model

import com.m360.mobile.forum.core.entity.Post
import com.m360.mobile.forum.core.entity.Reply
import com.m360.mobile.util.Id

sealed class CreatePostNavigation {
    /** [pinnedGroupName] is the group's name when the post was pinned there. */
    data class PostPublished(val postId: Id<Post>, val pinnedGroupName: String?) : CreatePostNavigation()

    data class ReplyPublished(val replyId: Id<Reply>) : CreatePostNavigation()
}
