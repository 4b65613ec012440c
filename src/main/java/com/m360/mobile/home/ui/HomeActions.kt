/*
 * Groups the home screen's event callbacks into one value; group selection passes an Id<Group>,
 * tab selection a HomeUiModel.Tab.Id, and search change a String.
 */
package com.m360.mobile.home.ui

import com.m360.mobile.group.core.entity.Group
import com.m360.mobile.util.Id

data class HomeActions(
    val onGroupSearchChange: (String) -> Unit,
    val onHomeSelected: () -> Unit,
    val onGroupSelected: (Id<Group>) -> Unit,
    val onOpenMenu: () -> Unit,
    val onCloseGroupMenu: () -> Unit,
    val onUserImageSelected: () -> Unit,
    val onTabSelected: (HomeUiModel.Tab.Id) -> Unit,
    val onRetry: () -> Unit,
)
