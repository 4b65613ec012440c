/*
 * Maps home links to a home tab. When a link names a company, the processor checks it against the
 * signed-in user's company before opening home on a cleared back stack.
 */
package com.m360.mobile.deeplink.route

import com.m360.mobile.account.core.boundary.AccountRepository
import com.m360.mobile.deeplink.DeepLink
import com.m360.mobile.deeplink.DeepLinkRouteProcessor
import com.m360.mobile.deeplink.ProcessDeepLinkInteractor.Response
import com.m360.mobile.deeplink.RouteResolver
import com.m360.mobile.home.navigation.HomeNavigation
import com.m360.mobile.util.error.toM360Error
import com.m360.mobile.util.navigation.HomeTab
import org.koin.core.Koin

/**
 * Home, on a tab: "/", "/home" or "/home/<tab>" (a [HomeTab] name, in any case).
 */
data class HomeRoute(val tab: HomeTab) : DeepLink.Route {
    override val isAuthenticationNeeded: Boolean = true

    object Provider : DeepLink.Route.Provider {
        override val resolver = RouteResolver { url ->
            val segments = url.encodedPath.split('/').filter { it.isNotEmpty() }
            when {
                // "/" leaves no segments once empty ones are dropped, so it opens the MyWork tab,
                // just as "/home" does.
                segments.isEmpty() || segments == listOf("home") -> HomeRoute(HomeTab.MyWork)
                // A tab name that matches no HomeTab gives null, which leaves the url to later
                // providers.
                segments.size == 2 && segments[0] == "home" ->
                    HomeTab.entries.find { it.name.equals(segments[1], ignoreCase = true) }?.let(::HomeRoute)
                else -> null
            }
        }

        /**
         * A new Processor is built on each call, with its AccountRepository taken from Koin at
         * that moment.
         */
        override fun getProcessor(koin: Koin): DeepLinkRouteProcessor<HomeRoute> = Processor(koin.get())
    }

    /** A link of another company than the signed-in user's needs that user to log out first. */
    class Processor(private val accountRepository: AccountRepository) : DeepLinkRouteProcessor<HomeRoute> {
        override suspend fun process(deepLink: DeepLink): Response {
            val route = deepLink.route as HomeRoute
            deepLink.companyId?.let { companyId ->
                val user = accountRepository.getAccountUser().getOrElse { return Response.Failure(it.toM360Error(), deepLink) }
                // For example, a link of company "a" opened while the user's company is "b" asks
                // for a logout. A link without a company skips this check entirely.
                if (user.companyId != companyId) return Response.LogoutNeeded
            }
            return Response.Success(HomeNavigation(tab = route.tab, clearBackStack = true))
        }
    }
}
