/*
 * Signs a user in from a mailed link. The provider accepts the path only with a token parameter,
 * and the processor trades that token for a session.
 */
package com.m360.mobile.deeplink.route

import com.m360.mobile.deeplink.DeepLink
import com.m360.mobile.deeplink.DeepLinkRouteProcessor
import com.m360.mobile.deeplink.ProcessDeepLinkInteractor.Response
import com.m360.mobile.deeplink.RouteResolver
import com.m360.mobile.home.navigation.HomeNavigation
import com.m360.mobile.login.core.interactor.LoginWithMagicLinkInteractor
import com.m360.mobile.login.navigation.LoginNavigation
import com.m360.mobile.util.error.toM360Error
import io.ktor.client.plugins.ClientRequestException
import org.koin.core.Koin

/** The sign-in link the login mails: "/auth/magic-link?token=<token>". */
data object MagicLinkRoute : DeepLink.Route {
    /**
     * False, because the link is itself the way in; a signed-out user must not be sent to login
     * first.
     */
    override val isAuthenticationNeeded: Boolean = false

    object Provider : DeepLink.Route.Provider {
        override val resolver = RouteResolver { url ->
            MagicLinkRoute.takeIf { url.encodedPath.trimEnd('/') == "/auth/magic-link" && url.parameters["token"] != null }
        }

        override fun getProcessor(koin: Koin): DeepLinkRouteProcessor<MagicLinkRoute> = Processor(koin.get())
    }

    /** Logs in with the link's token, then home; an expired or used link goes back
 * to login with its error. */
    class Processor(private val loginWithMagicLink: LoginWithMagicLinkInteractor) : DeepLinkRouteProcessor<MagicLinkRoute> {
        /**
         * The !! expects a token on any link this resolver accepted. The first side of the result
         * means the user is signed in, so home opens with the back stack cleared.
         */
        override suspend fun process(deepLink: DeepLink): Response = loginWithMagicLink.execute(deepLink.token!!).fold(
            onFirst = { Response.Success(HomeNavigation(clearBackStack = true)) },
            onSecond = {
                // The API refuses an expired or used link; other failures (network) can be retried.
                if (it is ClientRequestException) Response.Success(LoginNavigation.Login(showExpiredMagicLinkError = true))
                else Response.Failure(it.toM360Error(), deepLink)
            },
        )
    }
}
