/*
 * Lists the screens the manager dashboard can open, each with the ids and names it needs.
 * ManagerDashboardActivity turns each one into a route string and reads that string back into
 * screen arguments.
 */
package com.m360.mobile.managerdashboard.navigation

import com.m360.mobile.util.navigation.Navigation

sealed class ManagerDashboardNavigation : Navigation() {
    /** The manager's dashboard, on one of its lists. */
    sealed class Dashboard : ManagerDashboardNavigation() {
        /**
         * This is the only Dashboard list a navigation can name, and the activity maps it to the
         * dashboard route.
         */
        data object Trainings : Dashboard()
    }

    /** The dashboard of the training [id] named [name]. */
    data class PathDashboard(val id: String, val name: String) : ManagerDashboardNavigation()

    /** The dashboard of the managed user [id] named [name]. */
    data class ManageeDashboard(val id: String, val name: String) : ManagerDashboardNavigation()

    /** The managed user [userId] on the path [pathId]. */
    data class ManageePathDashboard(val userId: String, val pathId: String) : ManagerDashboardNavigation()
}
