/*
 * Narrows the generic Navigator so that implementations handle only SearchNavigation destinations.
 */
package com.m360.mobile.search.navigation

import com.m360.mobile.util.navigation.Navigator

interface SearchNavigator : Navigator<SearchNavigation> {
    override fun navigate(navigation: SearchNavigation)
}
