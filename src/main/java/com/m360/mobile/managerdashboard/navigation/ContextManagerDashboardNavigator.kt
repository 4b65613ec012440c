/*
 * Starts a new ManagerDashboardActivity for each navigation, passing the target as the route
 * string that createIntent builds.
 */
package com.m360.mobile.managerdashboard.navigation

import android.content.Context
import com.m360.mobile.managerdashboard.ui.ManagerDashboardActivity

/** Opens the manager dashboard's screens in [ManagerDashboardActivity]. */
class ContextManagerDashboardNavigator(private val context: Context) : ManagerDashboardNavigator {
    override fun navigate(navigation: ManagerDashboardNavigation) {
        context.startActivity(ManagerDashboardActivity.createIntent(context, navigation))
    }
}
