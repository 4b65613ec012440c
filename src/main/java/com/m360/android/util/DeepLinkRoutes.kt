package com.m360.android.util

import com.m360.mobile.deeplink.DeepLinkRouteProviderRegistry
import com.m360.mobile.deeplink.route.HomeRoute
import com.m360.mobile.deeplink.route.MagicLinkRoute

/** Registers every route the app opens from links. */
fun DeepLinkRouteProviderRegistry.registerAll() {
    register(HomeRoute.Provider)
    register(MagicLinkRoute.Provider)
}
