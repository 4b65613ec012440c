/*
 * Navigation to the history screen, which takes no arguments, and the navigator that handles it.
 */
package com.m360.mobile.history.navigation

import com.m360.mobile.util.navigation.Navigation
import com.m360.mobile.util.navigation.Navigator

/** The signed-in user's training history. */
object HistoryNavigation : Navigation()

interface HistoryNavigator : Navigator<HistoryNavigation>
