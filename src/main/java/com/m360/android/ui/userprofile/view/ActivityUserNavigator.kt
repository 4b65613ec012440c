/*
 * Turns each UserNavigation request into two intents: the user list or profile screen, then the
 * home screen. navigate picks the builder by subtype and hands the pair to the startActivity
 * extension on the wrapped Activity.
 */
package com.m360.android.ui.userprofile.view

import android.app.Activity
import android.content.Intent
import com.m360.android.ui.home.HomeActivity
import com.m360.android.ui.user.list.view.UserListActivity
import com.m360.android.util.extensions.startActivity
import com.m360.mobile.user.navigation.UserNavigation
import com.m360.mobile.user.navigation.UserNavigator

class ActivityUserNavigator(private val activity: Activity) : UserNavigator {

    override fun navigate(navigation: UserNavigation) {
        when (navigation) {
            is UserNavigation.List -> {
                intentActivityUserList(navigation).linkToActivity()
            }

            is UserNavigation.Profile -> intentActivityUserProfile(navigation).linkToActivity()
        }
    }

    /**
     * A null title or subtitle becomes an empty string, so the list screen always gets non-null
     * text.
     */
    private fun intentActivityUserList(navigation: UserNavigation.List) = listOf(
        UserListActivity.createIntent(
            context = activity,
            title = navigation.title.orEmpty(),
            description = navigation.subtitle.orEmpty(),
            userIds = navigation.userIds
        ),
        HomeActivity.createIntent(activity),
    )

    private fun intentActivityUserProfile(navigation: UserNavigation.Profile) = listOf(
        UserProfileActivity.createIntent(activity, navigation.userId),
        HomeActivity.createIntent(activity),
    )

    // First intent is the destination, second the home screen behind it
    private fun List<Intent>.linkToActivity() {
        // Reads by index with no size check, so the list needs at least two intents; both builders
        // return exactly two.
        activity.startActivity(this[0], this[1])
    }


}
