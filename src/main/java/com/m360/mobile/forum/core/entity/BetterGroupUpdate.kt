package com.m360.mobile.forum.core.entity

import com.m360.mobile.group.core.entity.Group
import com.m360.mobile.util.Id

/**
 * The group a post is better published in, if another than the chosen one, and the mentions that
 * would reach nobody there.
 */
data class BetterGroupUpdate(
    val betterGroupId: Id<Group>?,
    val disabledMentions: Set<String>,
)
