/*
 * Sends a reset-password link to the password change screen together with its token. The token is
 * passed on without any check here.
 */
package com.m360.mobile.deeplink.route

import com.m360.mobile.deeplink.DeepLink
import com.m360.mobile.deeplink.DeepLinkRouteProcessor
import com.m360.mobile.deeplink.ProcessDeepLinkInteractor.Response
import com.m360.mobile.deeplink.RouteResolver
import com.m360.mobile.login.navigation.ChangeForgottenPasswordNavigation
import org.koin.core.Koin

/**
 * The link of the reset password mail: "/auth/reset-password?token=<token>". The API has no check
 * of the token alone: an expired one is refused when the new password is sent.
 */
data object ResetPasswordRoute : DeepLink.Route {
    /**
     * False, because a user who forgot the password has no session to sign in with.
     */
    override val isAuthenticationNeeded: Boolean = false

    object Provider : DeepLink.Route.Provider {
        override val resolver = RouteResolver { url ->
            ResetPasswordRoute.takeIf { url.encodedPath.trimEnd('/') == "/auth/reset-password" && url.parameters["token"] != null }
        }

        override fun getProcessor(koin: Koin): DeepLinkRouteProcessor<ResetPasswordRoute> = Processor
    }

    /** Opens the change of the forgotten password with the link's token. */
    object Processor : DeepLinkRouteProcessor<ResetPasswordRoute> {
        override suspend fun process(deepLink: DeepLink): Response =
            Response.Success(ChangeForgottenPasswordNavigation(deepLink.token!!))
    }
}
