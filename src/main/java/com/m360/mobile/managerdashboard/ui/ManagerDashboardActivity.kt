/*
 * Runs the manager dashboard's screens inside one Compose NavHost. createIntent stores the target
 * navigation in the intent as a route string, and onCreate reads it back and opens it from a
 * placeholder start destination. Every screen gets the same onBack and navigate callbacks, so
 * moves between dashboards stay on this activity's back stack. The patterns registered in the
 * NavHost must match the strings that route() builds for each navigation type.
 */
package com.m360.mobile.managerdashboard.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.m360.android.design.compose.theme.M360Theme
import com.m360.mobile.managerdashboard.navigation.ManagerDashboardNavigation
import com.m360.mobile.managerdashboard.ui.dashboard.DashboardHost
import com.m360.mobile.managerdashboard.ui.dashboard.DashboardUiModel
import com.m360.mobile.managerdashboard.ui.manageedashboard.ManageeDashboardHost
import com.m360.mobile.managerdashboard.ui.manageepathdashboard.ManageePathDashboardHost
import com.m360.mobile.managerdashboard.ui.pathdashboard.PathDashboardHost

/** Hosts the manager dashboard's screens in one NavHost, opened on the navigation it was given. */
class ManagerDashboardActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra, as when the activity is not started through createIntent, falls back to
        // the main dashboard.
        val initialRoute = intent.getStringExtra(EXTRA_ROUTE) ?: DASHBOARD
        setContent {
            M360Theme {
                val navController = rememberNavController()
                // popBackStack returns false when there is no earlier screen to return to, and the
                // activity then finishes.
                val onBack: () -> Unit = { if (!navController.popBackStack()) finish() }
                // A screen's navigation request stays in this NavHost and becomes the same route
                // string that createIntent stores.
                val navigate: (ManagerDashboardNavigation) -> Unit = { navController.navigate(it.route()) }
                // START only hosts the LaunchedEffect below. The requested route is opened with
                // navigate because it carries argument values, such as path/p1?name=Intro, which
                // only a registered route pattern can match.
                NavHost(navController, startDestination = START) {
                    composable(START) {
                        LaunchedEffect(Unit) { navController.open(initialRoute) }
                    }
                    composable(DASHBOARD) { DashboardHost(DashboardUiModel.Selection.Trainings, onBack, navigate) }
                    // id is a path argument and name is a query argument, and route() must build
                    // the same shape. For example, PathDashboard("p1", "Intro") becomes
                    // path/p1?name=Intro.
                    composable("path/{id}?name={name}") {
                        PathDashboardHost(it.arg("id"), it.arg("name"), onBack, navigate)
                    }
                    composable("managee/{id}?name={name}") {
                        ManageeDashboardHost(it.arg("id"), it.arg("name"), onBack, navigate)
                    }
                    composable("manageePath/{userId}/{pathId}") {
                        ManageePathDashboardHost(it.arg("userId"), it.arg("pathId"), onBack)
                    }
                }
            }
        }
    }

    /**
     * popUpTo(START) with inclusive removes the placeholder, so the requested screen is at the
     * bottom of the back stack.
     */
    private fun NavHostController.open(route: String) = navigate(route) { popUpTo(START) { inclusive = true } }

    /**
     * A missing argument reads as an empty string, so the screens never receive null.
     */
    private fun androidx.navigation.NavBackStackEntry.arg(name: String) = arguments?.getString(name).orEmpty()

    companion object {
        private const val EXTRA_ROUTE = "route"
        private const val START = "start"
        private const val DASHBOARD = "dashboard"

        fun createIntent(context: Context, navigation: ManagerDashboardNavigation): Intent =
            Intent(context, ManagerDashboardActivity::class.java).putExtra(EXTRA_ROUTE, navigation.route())

        // Every value goes through Uri.encode, so a slash, question mark or space in an id or name
        // cannot break the route. For example, ManageeDashboard("u1", "Ann Lee") gives
        // managee/u1?name=Ann%20Lee. The when is exhaustive over the sealed types, so a new
        // navigation needs a branch here and a matching composable.
        private fun ManagerDashboardNavigation.route() = when (this) {
            ManagerDashboardNavigation.Dashboard.Trainings -> DASHBOARD
            is ManagerDashboardNavigation.PathDashboard -> "path/${Uri.encode(id)}?name=${Uri.encode(name)}"
            is ManagerDashboardNavigation.ManageeDashboard -> "managee/${Uri.encode(id)}?name=${Uri.encode(name)}"
            is ManagerDashboardNavigation.ManageePathDashboard -> "manageePath/${Uri.encode(userId)}/${Uri.encode(pathId)}"
        }
    }
}
