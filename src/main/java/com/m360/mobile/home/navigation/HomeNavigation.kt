/*
 * Navigation target for the home screen; every field has a default, so HomeNavigation() opens the
 * MyWork tab with nothing else set.
 */
package com.m360.mobile.home.navigation

import com.m360.mobile.util.navigation.HomeTab
import com.m360.mobile.util.navigation.Navigation

data class HomeNavigation(
    val tab: HomeTab = HomeTab.MyWork,
    val groupId: String? = null,
    val clearBackStack: Boolean = false,
    val unsupportedUrl: String? = null,
) : Navigation()
