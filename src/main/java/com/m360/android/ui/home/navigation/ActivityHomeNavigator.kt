/*
 * Turns each HomeNavigation request into an intent for HomeActivity and starts it from the held
 * activity. The companion converts between the two tab enums by matching their constant names.
 */
package com.m360.android.ui.home.navigation

import android.app.Activity

import com.m360.android.ui.home.HomeActivity
import com.m360.mobile.home.navigation.HomeNavigation
import com.m360.mobile.home.navigation.HomeNavigator
import com.m360.mobile.home.ui.HomeUiModel
import com.m360.mobile.util.navigation.HomeTab

internal class ActivityHomeNavigator(private val activity: Activity) : HomeNavigator {
    override fun navigate(navigation: HomeNavigation) {
        // A tab with no same-named Id becomes a null tabId, and that null is passed to
        // createIntent as is.
        val intent = HomeActivity.createIntent(
            context = activity,
            tabId = navigation.tab.toId(),
            groupId = navigation.groupId,
            clearTask = navigation.clearBackStack,
            unsupportedUrl = navigation.unsupportedUrl,
        )
        activity.startActivity(intent)
    }

    companion object {
        // Both enums share constant names; a missing match yields null.
        fun HomeUiModel.Tab.Id.toTab(): HomeTab? = HomeTab.entries.firstOrNull { it.name == name }

        /**
         * Both conversions scan the enum's entries on every call and return the first match by
         * name.
         */
        fun HomeTab.toId(): HomeUiModel.Tab.Id? = HomeUiModel.Tab.Id.entries.firstOrNull { it.name == name }
    }
}
