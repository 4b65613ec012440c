/*
 * Sends a sign-up invitation link to account creation, passing its token and the optional link to
 * open afterwards.
 */
package com.m360.mobile.deeplink.route

import com.m360.mobile.deeplink.DeepLink
import com.m360.mobile.deeplink.DeepLinkRouteProcessor
import com.m360.mobile.deeplink.ProcessDeepLinkInteractor.Response
import com.m360.mobile.deeplink.RouteResolver
import com.m360.mobile.login.navigation.CreateAccountNavigation
import org.koin.core.Koin

/**
 * The link of a sign-up invitation: "/auth/sign-up?token=<sign token>", with "&route=<link>" for
 * the link to open once the account is created.
 */
data object SignUpRoute : DeepLink.Route {
    /**
     * False, because the invited person has no account yet.
     */
    override val isAuthenticationNeeded: Boolean = false

    object Provider : DeepLink.Route.Provider {
        override val resolver = RouteResolver { url ->
            SignUpRoute.takeIf { url.encodedPath.trimEnd('/') == "/auth/sign-up" && url.parameters["token"] != null }
        }

        override fun getProcessor(koin: Koin): DeepLinkRouteProcessor<SignUpRoute> = Processor
    }

    /** Opens the account creation with the link's sign token and route. */
    object Processor : DeepLinkRouteProcessor<SignUpRoute> {
        override suspend fun process(deepLink: DeepLink): Response =
            Response.Success(CreateAccountNavigation(deepLink.token!!, deepLink.url.parameters["route"]))
    }
}
