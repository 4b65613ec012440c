/*
 * The route to a user's posts and the navigator that handles it.
 */
package com.m360.mobile.feed.navigation

import com.m360.mobile.util.navigation.Navigation
import com.m360.mobile.util.navigation.Navigator

/** The posts of the user [userId]. */
data class UserFeedNavigation(val userId: String) : Navigation()

interface UserFeedNavigator : Navigator<UserFeedNavigation>
