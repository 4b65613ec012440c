/*
 * Maps the "/profile" link to the signed-in user's own profile; no id is read from the url.
 */
package com.m360.mobile.deeplink.route

import com.m360.mobile.deeplink.DeepLink
import com.m360.mobile.deeplink.DeepLinkRouteProcessor
import com.m360.mobile.deeplink.ProcessDeepLinkInteractor.Response
import com.m360.mobile.deeplink.RouteResolver
import com.m360.mobile.profile.navigation.MyProfileNavigation
import org.koin.core.Koin

/** The user's own profile, "/profile". */
data object ProfileRoute : DeepLink.Route {
    /**
     * True, so without a session ProcessDeepLinkInteractor answers LoginNeeded and this processor
     * never runs.
     */
    override val isAuthenticationNeeded: Boolean = true

    object Provider : DeepLink.Route.Provider {
        /**
         * "/profile/" matches because trim drops slashes at both ends, but "/profile/123" gives
         * null.
         */
        override val resolver = RouteResolver { url -> ProfileRoute.takeIf { url.encodedPath.trim('/') == "profile" } }

        override fun getProcessor(koin: Koin): DeepLinkRouteProcessor<ProfileRoute> = Processor
    }

    object Processor : DeepLinkRouteProcessor<ProfileRoute> {
        override suspend fun process(deepLink: DeepLink): Response = Response.Success(MyProfileNavigation)
    }
}
