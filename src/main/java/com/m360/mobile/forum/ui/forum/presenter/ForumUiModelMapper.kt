package com.m360.mobile.forum.ui.forum.presenter

import com.m360.mobile.company.core.entity.Company
import com.m360.mobile.design.AttachmentUiModel
import com.m360.mobile.forum.core.entity.PostContent
import com.m360.mobile.forum.core.interactor.GetForumInteractor
import com.m360.mobile.forum.ui.forum.model.ForumUiModel
import com.m360.mobile.forum.ui.forum.model.PostUiModel
import com.m360.mobile.forum.ui.forum.model.ReplyBarUiModel
import com.m360.mobile.media.core.boundary.MediaContentRepository
import com.m360.mobile.media.core.entity.Media
import com.m360.mobile.user.core.entity.User
//TEMP import com.m360.mobile.user.ui.image.UserPortrait
import com.m360.mobile.util.Id
import com.m360.mobile.util.ui.Image
import com.m360.mobile.util.ui.Strings

class ForumUiModelMapper(
    private val mediaContentRepository: MediaContentRepository,
    private val thumbnailFactory: MediaThumbnailFactory,
) {
    /** The image of a post's attachment, a media of the author's company. */
    interface MediaThumbnailFactory {
        fun getThumbnail(mediaId: Id<Media>, companyId: Id<Company>): Image
    }

    /** The reply bar's own state, kept by the presenter. */
    data class Draft(
        val message: String = "",
        val replyTo: Id<*>? = null,
        val attachmentId: Id<Media>? = null,
        val attachment: AttachmentUiModel? = null,
        val isPublishing: Boolean = false,
    )

    fun map(
        forum: GetForumInteractor.Response.Success,
        originalsShown: Set<String>,
        me: User?,
        draft: Draft,
        canPost: Boolean,
    ): ForumUiModel.Content {
        fun item(id: String, authorId: Id<User>, body: PostContent, attachmentId: Id<Media>?, liked: Boolean, likeCount: Int, replies: List<PostUiModel>): PostUiModel {
            val author = forum.authors[authorId]
            val showOriginal = body.translation == null || id in originalsShown
            return PostUiModel(
                id = id,
                authorId = authorId.raw,
                authorName = author?.name.orEmpty(),
                authorImage = author?.let(::portrait),
                message = if (showOriginal) body.message else body.translation!!,
                translationToggle = body.translation?.let { Strings.get(if (showOriginal) "forum_see_translation" else "forum_see_original") },
                attachment = if (author != null && attachmentId != null) thumbnailFactory.getThumbnail(attachmentId, author.companyId) else null,
                liked = liked,
                likeCount = likeCount,
                replies = replies,
            )
        }
        val posts = forum.posts.map { post ->
            item(post.id.raw, post.authorId, post.body, post.attachmentId, post.liked, post.likeCount, post.replies.map {
                item(it.id.raw, it.authorId, it.body, it.attachmentId, it.liked, it.likeCount, emptyList())
            })
        }
        val replyTo = forum.posts.find { it.id == draft.replyTo }
        return ForumUiModel.Content(
            posts = posts,
            replyBar = if (canPost || forum.answerablePost != null) {
                ReplyBarUiModel(
                    authorImage = me?.let(::portrait),
                    message = draft.message,
                    target = replyTo?.let { Strings.format("forum_reply_to", forum.authors[it.authorId]?.name.orEmpty()) },
                    attachment = draft.attachment,
                    isPublishEnabled = draft.message.isNotBlank() && draft.attachment?.isUploading != true && !draft.isPublishing,
                    isPublishing = draft.isPublishing,
                )
            } else {
                null
            },
        )
    }

    private fun portrait(user: User): Image? = null // TEMP UserPortrait(mediaContentRepository.getUserPortrait(user.id, user.syncedAt))
}
