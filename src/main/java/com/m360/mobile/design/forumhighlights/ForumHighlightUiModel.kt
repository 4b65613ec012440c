/*
 * Immutable display data for one forum highlight: author, message, optional job and elapsed time,
 * plus like and reply flags with counts.
 */
package com.m360.mobile.design.forumhighlights

import com.m360.mobile.util.ui.Image

data class ForumHighlightUiModel(
        val authorName: String,
        val authorImage: Image,
        val authorJob: String?,
        val elapsedTime: String?,
        val message: String,
        val liked: Boolean,
        val likeCount: Int,
        val replied: Boolean,
        val replyCount: Int
)
