/*
 * Navigation destinations of the my-groups feature, and the navigator interface typed to them.
 */
package com.m360.mobile.mygroups.navigation

import com.m360.mobile.util.navigation.Navigation
import com.m360.mobile.util.navigation.Navigator

sealed class MyGroupsNavigation : Navigation() {
    /** The list of the user's groups. */
    data object MyGroups : MyGroupsNavigation()
}

interface MyGroupsNavigator : Navigator<MyGroupsNavigation>
