/*
 * Each UserSettingsNavigation event starts UserSettingsActivity from the held activity; the event
 * itself is never read, since newIntent takes only the activity.
 */
package com.m360.android.navigation

import android.app.Activity
import com.m360.android.ui.settings.UserSettingsActivity
import com.m360.mobile.usersettings.navigation.UserSettingsNavigation
import com.m360.mobile.usersettings.navigation.UserSettingsNavigator

class ContextUserSettingsNavigator(private val activity: Activity) : UserSettingsNavigator {
    override fun navigate(navigation: UserSettingsNavigation) {
        activity.startActivity(UserSettingsActivity.newIntent(activity))
    }
}
