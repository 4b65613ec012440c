package com.m360.mobile.platform.core.entity

import com.m360.mobile.group.core.entity.Group
import com.m360.mobile.util.Id

/**
 * The roles the signed-in user holds on the platform, and the platform's root group.
 */
data class Platform(
    val isAdminOrOwnerOfAtLeastOneGroup: Boolean,
    val isAuthor: Boolean,
    val isCoach: Boolean,
    val isManager: Boolean,
    val isTutor: Boolean,
    val isInstructor: Boolean,
    val isOwner: Boolean,
    val rootGroupId: Id<Group>,
)
