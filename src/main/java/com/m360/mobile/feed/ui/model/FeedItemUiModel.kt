package com.m360.mobile.feed.ui.model

import com.m360.mobile.course.core.entity.Course
import com.m360.mobile.feed.ui.model.component.HeadbandUiModel
import com.m360.mobile.forum.core.entity.PostCollectionType
import com.m360.mobile.group.core.entity.Group
import com.m360.mobile.user.core.entity.User
import com.m360.mobile.util.Id

/** A post of the feed; [targetName] is set when the post is about a course or one of its elements. */
data class FeedItemUiModel(
    val postId: String,
    val authorId: Id<User>,
    val authorName: String,
    val groupId: Id<Group>?,
    val groupName: String?,
    val message: String,
    val targetId: String,
    val targetType: PostCollectionType,
    val targetName: String?,
    val courseId: Id<Course>?,
    val headband: HeadbandUiModel?,
    val commentCount: Int,
)
