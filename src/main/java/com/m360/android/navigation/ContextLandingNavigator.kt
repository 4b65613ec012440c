/*
 * Each LandingNavigation event starts LandingActivity from the held activity, with the event's url
 * passed to newIntent; no other field of the event is read.
 */
package com.m360.android.navigation

import android.app.Activity
import com.m360.android.ui.landing.view.LandingActivity
import com.m360.mobile.landing.navigation.LandingNavigation
import com.m360.mobile.landing.navigation.LandingNavigator

class ContextLandingNavigator(private val activity: Activity) : LandingNavigator {
    override fun navigate(navigation: LandingNavigation) {
        activity.startActivity(LandingActivity.newIntent(activity, navigation.url))
    }
}
