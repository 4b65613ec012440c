/*
 * Holds, as one immutable value, what a forum screen needs to show a course element as context:
 * its identity, type, title and course, its author, and reaction and comment counts with a flag to
 * hide each.
 */
package com.m360.mobile.forum.ui.forum.model

import com.m360.mobile.course.core.entity.Course
import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.reactions.core.entity.CustomReactions
import com.m360.mobile.reactions.core.entity.Reactions
import com.m360.mobile.reactions.ui.CustomReactionImage
import com.m360.mobile.user.core.entity.User
import com.m360.mobile.user.ui.image.UserPortrait
import com.m360.mobile.util.Id

/**
 * Data class equality, hashCode and copy() cover all fifteen properties.
 */
data class CourseElementContextUiModel(
    val id: Id<CourseElement>,
    val courseElementType: CourseElement.Type,
    val courseElementTitle: String,
    val courseId: Id<Course>,
    val elementTypeIcon: Int,
    val authorId: Id<User>,
    val authorName: String,
    val authorAvatar: UserPortrait,
    val reactionCount: Int,
    val commentCount: Int,
    val shouldHideCommentCount: Boolean,
    val reactions: Reactions,
    val customReactions: CustomReactions,
    val customReactionsImageMap: Map<Reactions.Type, CustomReactionImage>,
    val shouldHideReactions: Boolean,
)
