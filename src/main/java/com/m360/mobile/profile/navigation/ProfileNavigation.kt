/*
 * Navigation target and navigator type for opening the user's own profile.
 */
package com.m360.mobile.profile.navigation

import com.m360.mobile.util.navigation.Navigation
import com.m360.mobile.util.navigation.Navigator

/** The user's own profile. */
data object MyProfileNavigation : Navigation()

interface ProfileNavigator : Navigator<MyProfileNavigation>
