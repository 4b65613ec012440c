/*
 * Adds each route provider the app handles to the deep-link registry, with one register call per
 * route. The routes cover home, magic links, password reset and sign-up, then groups, forums,
 * profiles, paths, courses and the manager dashboard.
 */
package com.m360.android.util

import com.m360.mobile.deeplink.DeepLinkRouteProviderRegistry
import com.m360.mobile.deeplink.route.CourseRoute
import com.m360.mobile.deeplink.route.ForumRoute
import com.m360.mobile.deeplink.route.GroupRoute
import com.m360.mobile.deeplink.route.ProfileRoute
import com.m360.mobile.deeplink.route.HomeRoute
import com.m360.mobile.deeplink.route.MagicLinkRoute
import com.m360.mobile.deeplink.route.ManagerDashboardRoute
import com.m360.mobile.deeplink.route.PathRoute
import com.m360.mobile.deeplink.route.ResetPasswordRoute
import com.m360.mobile.deeplink.route.SignUpRoute

/** Registers every route the app opens from links. */
fun DeepLinkRouteProviderRegistry.registerAll() {
    // A route left out of this list gets no provider from this call, so its links are not
    // registered here.
    register(HomeRoute.Provider)
    register(MagicLinkRoute.Provider)
    register(ResetPasswordRoute.Provider)
    register(SignUpRoute.Provider)
    register(GroupRoute.Provider)
    register(ForumRoute.Provider)
    register(ProfileRoute.Provider)
    register(PathRoute.Provider)
    register(CourseRoute.Provider)
    register(ManagerDashboardRoute.Provider)
}
