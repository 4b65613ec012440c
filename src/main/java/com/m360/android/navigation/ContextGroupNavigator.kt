/*
 * Maps each GroupNavigation variant to a launch of either the group screen or the group members
 * screen. Both routes are keyed only by the group id string carried in the navigation value. Both
 * are plain launches from the held Activity, with no extra flags or result handling.
 */
package com.m360.android.navigation

import android.app.Activity
import com.m360.android.mygroups.ui.group.GroupActivity
import com.m360.android.mygroups.ui.groupmembers.GroupMembersActivity
import com.m360.mobile.group.navigation.GroupNavigation
import com.m360.mobile.group.navigation.GroupNavigator

class ContextGroupNavigator(
    private val context: Activity
) : GroupNavigator {

    override fun navigate(navigation: GroupNavigation) {
        when (navigation) {
            is GroupNavigation.Group -> navigateToGroup(navigation.groupId)
            is GroupNavigation.Members -> navigateToMembers(navigation.groupId)
        }
    }

    private fun navigateToGroup(groupId: String) {
        context.startActivity(GroupActivity.createIntent(context, groupId))
    }

    private fun navigateToMembers(groupId: String) {
        context.startActivity(GroupMembersActivity.createIntent(context, groupId))
    }
}
