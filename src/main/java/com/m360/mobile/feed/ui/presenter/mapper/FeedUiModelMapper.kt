/*
 * Turns the interactor's Response into feed items, one per post and in the same order. Names come
 * from the response's user and group maps, and each headband is built from the post's likers.
 */
package com.m360.mobile.feed.ui.presenter.mapper

import com.m360.mobile.feed.core.interactor.GetFeedInteractor
import com.m360.mobile.feed.ui.model.FeedItemUiModel
import com.m360.mobile.feed.ui.model.component.HeadbandUiModel
import com.m360.mobile.feed.ui.presenter.mapper.component.HeadbandUiModelMapper
import com.m360.mobile.forum.core.entity.PostCollectionType
import com.m360.mobile.util.ui.Strings

internal class FeedUiModelMapper(private val headbandUiModelMapper: HeadbandUiModelMapper) {

    /** Each post with its author's and group's names; the headband names its first likers. */
    fun map(response: GetFeedInteractor.Response): List<FeedItemUiModel> = response.posts.map { post ->
        val likers = post.likingUserIds
        // Only course and course element targets keep their name; every other type gets null.
        val type = post.target.collectionType
        // A missing author gives an empty name and a missing group a null name. The comment count
        // is the number of replies.
        FeedItemUiModel(
            postId = post.id.raw,
            authorId = post.authorId,
            authorName = response.users[post.authorId]?.name.orEmpty(),
            groupId = post.groupId,
            groupName = post.groupId?.let { response.groups[it]?.name },
            message = post.body.message,
            targetId = post.target.id.raw,
            targetType = type,
            targetName = post.target.name.takeIf { type == PostCollectionType.Courses || type.isCourseElementType() },
            courseId = post.target.courseId,
            headband = headbandUiModelMapper.map(likers, likers.getOrNull(0)?.let(response.users::get), likers.getOrNull(1)?.let(response.users::get)) {
                // The subtitle counts all likers, so 7 likers format with 7 even though at most
                // two are named.
                HeadbandUiModel.Texts(
                    label = Strings.get("feed_headband_like"),
                    userListTitle = Strings.get("feed_headband_likers"),
                    userListSubtitle = Strings.format("feed_headband_likers_count", likers.size),
                )
            },
            commentCount = post.replies.size,
        )
    }
}
