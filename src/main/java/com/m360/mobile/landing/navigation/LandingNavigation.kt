/*
 * Navigation to the landing screen with an optional link, and the navigator that handles it.
 */
package com.m360.mobile.landing.navigation

import com.m360.mobile.util.navigation.Navigation
import com.m360.mobile.util.navigation.Navigator

/** The landing screen, opening [url] if given, else home or login. */
data class LandingNavigation(val url: String? = null) : Navigation()

interface LandingNavigator : Navigator<LandingNavigation>
