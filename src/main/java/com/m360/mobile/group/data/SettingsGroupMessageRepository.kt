/*
 * Keeps, for each group and user pair, a flag saying whether the group's welcome message is
 * permanently hidden, in the Settings key-value store. Write and read share one key format, and
 * both catch any Throwable and return it as Failure instead of throwing.
 */
package com.m360.mobile.group.data

import com.m360.mobile.group.core.boundary.GroupMessageRepository
import com.m360.mobile.group.core.entity.Group
import com.m360.mobile.user.core.entity.User
import com.m360.mobile.util.Either
import com.m360.mobile.util.Failure
import com.m360.mobile.util.Id
import com.m360.mobile.util.Success
import com.m360.mobile.util.settings.Settings

internal class SettingsGroupMessageRepository(
    private val settings: Settings,
) : GroupMessageRepository {
    override fun setWelcomeMessagePermanentlyHidden(
        groupId: Id<Group>,
        userId: Id<User>,
        isPermanentlyHidden: Boolean,
    ): Either<Unit, Throwable> =
        try {
            settings.write(getVisibilityKey(groupId, userId), isPermanentlyHidden)
            Success(Unit)
        } catch (e: Throwable) {
            Failure(e)
        }

    override fun isWelcomeMessagePermanentlyHidden(
        groupId: Id<Group>,
        userId: Id<User>,
    ): Either<Boolean, Throwable> =
        try {
            Success(settings.readBool(getVisibilityKey(groupId, userId)))
        } catch (e: Throwable) {
            Failure(e)
        }

    /**
     * Raw ids 7 and 9 give the key groupMessage_7_9, so each group and user pair gets its own
     * entry.
     */
    private fun getVisibilityKey(
        groupId: Id<Group>,
        userId: Id<User>,
    ): String = "groupMessage_${groupId.raw}_${userId.raw}"
}
