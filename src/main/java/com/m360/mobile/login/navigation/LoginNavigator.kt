/*
 * Navigator type for every LoginNavigation target.
 */
package com.m360.mobile.login.navigation

import com.m360.mobile.util.navigation.Navigator

interface LoginNavigator : Navigator<LoginNavigation>
