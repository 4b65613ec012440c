/*
 * Storage boundary for one per-user, per-group flag, set and read by group and user id; both calls
 * return the outcome as an Either whose second side carries the failure.
 */
package com.m360.mobile.group.core.boundary

import com.m360.mobile.group.core.entity.Group
import com.m360.mobile.user.core.entity.User
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id

/**
 * Remembers, per user and group, whether the group's welcome message was hidden for good.
 */
interface GroupMessageRepository {
    fun setWelcomeMessagePermanentlyHidden(
        groupId: Id<Group>,
        userId: Id<User>,
        isPermanentlyHidden: Boolean,
    ): Either<Unit, Throwable>

    fun isWelcomeMessagePermanentlyHidden(groupId: Id<Group>, userId: Id<User>): Either<Boolean, Throwable>
}
