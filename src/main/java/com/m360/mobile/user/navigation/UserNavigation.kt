/*
 * Lists the user screens other features can open, a titled list of users or one user's profile,
 * and a UserNavigator carries them out.
 */
package com.m360.mobile.user.navigation

import com.m360.mobile.util.navigation.Navigation
import com.m360.mobile.util.navigation.Navigator

sealed class UserNavigation : Navigation() {
    /** A list of users under a title. */
    data class List(val title: String?, val subtitle: String?, val userIds: kotlin.collections.List<String>) : UserNavigation()

    data class Profile(val userId: String) : UserNavigation()
}

interface UserNavigator : Navigator<UserNavigation>
