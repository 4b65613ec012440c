/*
 * Turns a loaded list of users, or a load failure, into the group members screen state, and each
 * result fills only one of the two fields.
 */
package com.m360.mobile.mygroups.ui.groupmembers

import com.m360.mobile.design.ErrorUiModelMapper
import com.m360.mobile.user.core.entity.User
import com.m360.mobile.user.ui.image.UserImageFactory
import com.m360.mobile.util.error.toM360Error

class GroupMembersUiModelMapper(private val userImageFactory: UserImageFactory) {
    /**
     * A user without a name shows as an empty string.
     */
    fun map(users: List<User>) = GroupMembersUiModel(
        members = users.map { GroupMembersUiModel.Member(it.id.raw, it.name.orEmpty(), userImageFactory.getPortrait(it.id)) },
    )

    fun map(error: Throwable) = GroupMembersUiModel(error = ErrorUiModelMapper().mapError(error.toM360Error()))
}
