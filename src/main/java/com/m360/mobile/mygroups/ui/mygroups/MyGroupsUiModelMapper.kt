/*
 * Builds the My Groups state from either the loaded groups or a failure. A group's logo comes from
 * the image factory, which is given both the group id and the group's company id.
 */
package com.m360.mobile.mygroups.ui.mygroups

import com.m360.mobile.design.ErrorUiModelMapper
import com.m360.mobile.group.core.entity.Group
import com.m360.mobile.group.ui.image.GroupImageFactory
import com.m360.mobile.util.error.toM360Error

class MyGroupsUiModelMapper(
    private val groupImageFactory: GroupImageFactory,
    private val errorUiModelMapper: ErrorUiModelMapper,
) {
    fun map(groups: List<Group>) = MyGroupsUiModel(
        groups = groups.map { MyGroupsUiModel.Group(it.id.raw, it.name, groupImageFactory.getLogo(it.id, it.companyId)) },
    )

    fun map(error: Throwable) = MyGroupsUiModel(error = errorUiModelMapper.mapError(error.toM360Error()))
}
