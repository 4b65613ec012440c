/*
 * Turns the forum highlights response into a UI state, with one highlight per post in the
 * response's order.
 */
package com.m360.mobile.player.forumhighlights.ui

import com.m360.mobile.design.forumhighlights.ForumHighlightUiModel
import com.m360.mobile.player.courseplayer.core.interactor.GetForumHighlightsInteractor.Response
import com.m360.mobile.user.ui.image.UserImageFactory
import com.m360.mobile.util.TimeToTextMapper
import com.m360.mobile.util.Timestamp

sealed class ForumHighlightsUiModel {
    data object Loading : ForumHighlightsUiModel()
    data object Disabled : ForumHighlightsUiModel()
    data object Failed : ForumHighlightsUiModel()
    data class Content(val highlights: List<ForumHighlightUiModel>) : ForumHighlightsUiModel()
}

class ForumHighlightsUiModelMapper(
    private val userImageFactory: UserImageFactory,
    private val timeToTextMapper: TimeToTextMapper,
) {
    /**
     * Disabled and failed responses map one to one; a success builds each highlight from the post
     * and from its author, if the response has one.
     */
    internal fun map(response: Response): ForumHighlightsUiModel = when (response) {
        is Response.Disabled -> ForumHighlightsUiModel.Disabled
        is Response.Failure -> ForumHighlightsUiModel.Failed
        is Response.Success -> ForumHighlightsUiModel.Content(
            response.posts.map { post ->
                val author = response.authors[post.authorId]
                // An unknown author gives an empty name and no job, while the portrait still comes
                // from the author id. A missing post date gives no elapsed time, and replied is
                // true when any reply is by the account user.
                ForumHighlightUiModel(
                    authorName = author?.name.orEmpty(),
                    authorImage = userImageFactory.getPortrait(post.authorId),
                    authorJob = author?.job,
                    elapsedTime = post.postDate?.let { timeToTextMapper.getTimeString(Timestamp.now() - it) },
                    message = post.body.message,
                    liked = post.liked,
                    likeCount = post.likeCount,
                    replied = post.replies.any { it.authorId == response.accountUser.id },
                    replyCount = post.replies.size,
                )
            },
        )
    }
}
