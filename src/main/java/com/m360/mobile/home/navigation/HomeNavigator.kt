/*
 * Navigator type for HomeNavigation targets.
 */
package com.m360.mobile.home.navigation

import com.m360.mobile.util.navigation.Navigator

interface HomeNavigator : Navigator<HomeNavigation>
