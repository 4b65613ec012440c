/*
 * Navigation targets for a group's screen and its member list, each carrying the raw group id,
 * plus the navigator type that handles them.
 */
package com.m360.mobile.group.navigation

import com.m360.mobile.util.navigation.Navigation
import com.m360.mobile.util.navigation.Navigator

sealed class GroupNavigation : Navigation() {
    data class Group(val groupId: String) : GroupNavigation()

    data class Members(val groupId: String) : GroupNavigation()
}

interface GroupNavigator : Navigator<GroupNavigation>
