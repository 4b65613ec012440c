/*
 * Argument-free navigation value; as a data object, only one instance exists.
 */
package com.m360.mobile.usersettings.navigation

import com.m360.mobile.util.navigation.Navigation

public data object UserSettingsNavigation : Navigation()
