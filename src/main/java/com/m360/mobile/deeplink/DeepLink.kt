/*
 * Wraps a redirect chain of urls, plus the route resolved for it, and derives the url, token,
 * company id and origin from the chain's query parameters. Route describes the destination, and a
 * Route.Provider supplies the resolvers and, through Koin, the processor that handles it.
 */
package com.m360.mobile.deeplink

import com.m360.mobile.company.core.entity.Company
import com.m360.mobile.deeplink.urlredirecter.isTrackClick
import com.m360.mobile.util.Id
import com.m360.mobile.util.toId
import io.ktor.http.Url
import org.koin.core.Koin

data class DeepLink(val urls: List<Url>, val route: Route?) {

    /**
     * The first url is the one as received and the last is where redirects ended; an empty list
     * makes first() and last() throw.
     */
    val originalUrl = urls.first()
    val url = urls.last()
    val token = getUrlParameter("token")
    val companyId: Id<Company>? = getUrlParameter("companyId")?.toId<Company>()
    val origin = getUrlParameter("origin")
    val isTrackClick = urls.first().isTrackClick()

    // The last url of the redirect chain takes precedence
    private fun getUrlParameter(name: String): String? {
        // For example, token=a on the first url and token=b on the last gives b; the result is
        // null when no url has the parameter.
        return urls.reversed().firstNotNullOfOrNull { url ->
            url.parameters[name]
        }
    }

    interface Route {

        val isAuthenticationNeeded: Boolean

        val notificationType: String? get() = null

        interface Provider {

            val resolver: RouteResolver
            /**
             * Single-resolver providers rely on this default; a provider overrides it to register
             * several resolvers.
             */
            val resolvers: List<RouteResolver> get() = listOf(resolver)

            fun getProcessor(koin: Koin): DeepLinkRouteProcessor<out Route>
        }
    }
}
