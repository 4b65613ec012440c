/*
 * View state of the forum screen: Loading, an Error, or the posts with their replies and an
 * optional reply bar. ForumUiModelMapper fills replies for posts and leaves them empty for
 * replies, and ReplyBarUiModel mirrors the presenter's draft.
 */
package com.m360.mobile.forum.ui.forum.model

import com.m360.mobile.design.AttachmentUiModel
import com.m360.mobile.design.ErrorUiModel
import com.m360.mobile.util.ui.Image

/**
 * Loading and Error replace the whole list, so the reply bar exists only inside Content.
 */
sealed class ForumUiModel {
    data object Loading : ForumUiModel()

    data class Error(val error: ErrorUiModel) : ForumUiModel()

    /** [replyBar] is null when nothing in the forum takes a new message. */
    data class Content(
        val posts: List<PostUiModel>,
        val replyBar: ReplyBarUiModel?,
    ) : ForumUiModel()
}

/**
 * A post or a reply. [message] is the translation unless the reader asked for the original;
 * [translationToggle] names the other version, null when there is no translation.
 */
data class PostUiModel(
    val id: String,
    val authorId: String,
    val authorName: String,
    val authorImage: Image?,
    val message: String,
    val translationToggle: String?,
    val attachment: Image?,
    val liked: Boolean,
    val likeCount: Int,
    val replies: List<PostUiModel>,
)

/** [target] tells whom the message answers, when it is a reply chosen by the reader. */
data class ReplyBarUiModel(
    val authorImage: Image?,
    val message: String,
    val target: String?,
    val attachment: AttachmentUiModel?,
    val isPublishEnabled: Boolean,
    val isPublishing: Boolean,
)
