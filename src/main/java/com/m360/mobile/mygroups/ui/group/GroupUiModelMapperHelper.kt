/*
 * Maps a Group to its header model, using the group and user image factories for the pictures.
 */
package com.m360.mobile.mygroups.ui.group

import com.m360.mobile.group.core.entity.Group
import com.m360.mobile.group.ui.image.GroupImageFactory
import com.m360.mobile.mygroups.ui.group.model.UiGroup
import com.m360.mobile.user.ui.image.UserImageFactory
import com.m360.mobile.util.Id
import com.m360.mobile.util.ui.Strings

class GroupUiModelMapperHelper(
    private val groupImageFactory: GroupImageFactory,
    private val userImageFactory: UserImageFactory,
) {
    /**
     * A group of 10 members shows 3 portraits and a count of 10; a group of 2 members shows 2
     * portraits.
     */
    fun mapGroup(group: Group): UiGroup = UiGroup(
        groupImage = groupImageFactory.getLogo(group.id, group.companyId),
        groupName = group.name,
        someUserImages = group.allUserIds.take(3).map { userImageFactory.getPortrait(Id(it)) },
        userCountText = Strings.format("group_members_count", group.allUserIds.size),
    )
}
