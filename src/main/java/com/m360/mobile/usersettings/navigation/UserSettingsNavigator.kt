/*
 * Narrows the generic Navigator so it accepts only UserSettingsNavigation.
 */
package com.m360.mobile.usersettings.navigation

import com.m360.mobile.util.navigation.Navigator

public interface UserSettingsNavigator : Navigator<UserSettingsNavigation> {
    override fun navigate(navigation: UserSettingsNavigation)
}
