/*
 * Specializes the generic Navigator to ManagerDashboardNavigation, so implementers only receive
 * dashboard navigation values.
 */
package com.m360.mobile.managerdashboard.navigation

import com.m360.mobile.util.navigation.Navigator

interface ManagerDashboardNavigator :
    Navigator<ManagerDashboardNavigation> {
    override fun navigate(navigation: ManagerDashboardNavigation)
}
