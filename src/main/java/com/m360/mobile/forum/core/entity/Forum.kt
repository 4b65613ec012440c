package com.m360.mobile.forum.core.entity

import com.m360.mobile.group.core.entity.Group
import com.m360.mobile.util.Id

/**
 * bestGroupId is null when the forum has no such group.
 */
data class Forum(
    val posts: List<Post>,
    val bestGroupId: Id<Group>?,
)
