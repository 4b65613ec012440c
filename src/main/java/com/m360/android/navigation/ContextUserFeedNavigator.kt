/*
 * Each UserFeedNavigation event opens UserFeedActivity for the event's userId, started from the
 * context held since construction.
 */
package com.m360.android.navigation

import android.content.Context
import com.m360.android.ui.feed.main.view.UserFeedActivity
import com.m360.mobile.feed.navigation.UserFeedNavigation
import com.m360.mobile.feed.navigation.UserFeedNavigator

class ContextUserFeedNavigator(private val context: Context) : UserFeedNavigator {
    override fun navigate(navigation: UserFeedNavigation) =
        context.startActivity(UserFeedActivity.createIntent(context, navigation.userId))
}
