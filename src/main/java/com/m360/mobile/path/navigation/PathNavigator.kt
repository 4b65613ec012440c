/*
 * Narrows the generic Navigator to PathNavigation destinations.
 */
package com.m360.mobile.path.navigation

import com.m360.mobile.util.navigation.Navigator

interface PathNavigator : Navigator<PathNavigation>
