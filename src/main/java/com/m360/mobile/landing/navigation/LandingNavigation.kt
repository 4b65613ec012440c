package com.m360.mobile.landing.navigation

import com.m360.mobile.util.navigation.Navigation
import com.m360.mobile.util.navigation.Navigator

/** The landing screen, which routes to login or home as at the app's start. */
data object LandingNavigation : Navigation()

fun interface LandingNavigator : Navigator<LandingNavigation> {
    override fun navigate(navigation: LandingNavigation)
}
