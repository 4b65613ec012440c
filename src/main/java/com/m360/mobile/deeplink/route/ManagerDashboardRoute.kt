/*
 * Maps the "/dashboard" link to the manager dashboard.
 */
package com.m360.mobile.deeplink.route

import com.m360.mobile.deeplink.DeepLink
import com.m360.mobile.deeplink.DeepLinkRouteProcessor
import com.m360.mobile.deeplink.ProcessDeepLinkInteractor.Response
import com.m360.mobile.deeplink.RouteResolver
import com.m360.mobile.managerdashboard.navigation.ManagerDashboardNavigation
import org.koin.core.Koin

/** The manager's dashboard, "/dashboard". */
data object ManagerDashboardRoute : DeepLink.Route {
    /**
     * True, so without a session ProcessDeepLinkInteractor answers LoginNeeded and this processor
     * never runs.
     */
    override val isAuthenticationNeeded: Boolean = true

    object Provider : DeepLink.Route.Provider {
        /**
         * trim drops slashes at both ends, so "/dashboard/" matches while "/dashboard/x" does not.
         */
        override val resolver = RouteResolver { url -> ManagerDashboardRoute.takeIf { url.encodedPath.trim('/') == "dashboard" } }

        override fun getProcessor(koin: Koin): DeepLinkRouteProcessor<ManagerDashboardRoute> = Processor
    }

    object Processor : DeepLinkRouteProcessor<ManagerDashboardRoute> {
        /**
         * No part of the url chooses the view; every such link opens Trainings.
         */
        override suspend fun process(deepLink: DeepLink): Response = Response.Success(ManagerDashboardNavigation.Dashboard.Trainings)
    }
}
