package com.m360.android.util

import com.m360.mobile.deeplink.DeepLinkRouteProviderRegistry
import com.m360.mobile.deeplink.route.HomeRoute

/** Registers every route the app opens from links. */
fun DeepLinkRouteProviderRegistry.registerAll() {
    register(HomeRoute.Provider)
}
