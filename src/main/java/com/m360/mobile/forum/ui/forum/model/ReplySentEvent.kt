/*
 * Pairs a replied-to post's id with its new reply count, under a fixed event name.
 */
package com.m360.mobile.forum.ui.forum.model

import com.m360.mobile.forum.core.entity.Post
import com.m360.mobile.util.Id

data class ReplySentEvent(
    val repliedPostId: Id<Post>,
    val newReplyCount: Int,
) {
    companion object {
        const val EVENT_NAME: String = "REPLY_SENT_EVENT"
    }
}
