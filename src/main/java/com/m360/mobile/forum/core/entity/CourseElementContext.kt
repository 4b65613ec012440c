package com.m360.mobile.forum.core.entity

import com.m360.mobile.course.core.entity.Course
import com.m360.mobile.reactions.core.entity.CustomReactions
import com.m360.mobile.reactions.core.entity.Reactions
import com.m360.mobile.user.core.entity.User
import com.m360.mobile.util.Id

/**
 * The course element a forum is about: its author, its course and the reactions to it.
 */
data class CourseElementContext(
    val author: User,
    val courseId: Id<Course>,
    val reactions: Reactions,
    val customReactions: CustomReactions,
)
