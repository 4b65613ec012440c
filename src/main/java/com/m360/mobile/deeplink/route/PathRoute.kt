/*
 * Maps "/paths/<id>" links to a path screen. The provider parses the id, and the processor reads
 * it back from the route.
 */
package com.m360.mobile.deeplink.route

import com.m360.mobile.deeplink.DeepLink
import com.m360.mobile.deeplink.DeepLinkRouteProcessor
import com.m360.mobile.deeplink.ProcessDeepLinkInteractor.Response
import com.m360.mobile.deeplink.RouteResolver
import com.m360.mobile.path.navigation.PathNavigation
import org.koin.core.Koin

/** A path, "/paths/<path id>". */
data class PathRoute(val pathId: String) : DeepLink.Route {
    override val isAuthenticationNeeded: Boolean = true

    object Provider : DeepLink.Route.Provider {
        override val resolver = RouteResolver { url ->
            val segments = url.encodedPath.split('/').filter { it.isNotEmpty() }
            // "/paths/p1" gives PathRoute("p1"). "/paths" and "/paths/p1/x" have the wrong segment
            // count and give null.
            segments.takeIf { it.size == 2 && it[0] == "paths" }?.let { PathRoute(it[1]) }
        }

        override fun getProcessor(koin: Koin): DeepLinkRouteProcessor<PathRoute> = Processor
    }

    object Processor : DeepLinkRouteProcessor<PathRoute> {
        /**
         * The cast holds because the registry pairs a route with the provider that resolved it.
         */
        override suspend fun process(deepLink: DeepLink): Response = Response.Success(PathNavigation.Path((deepLink.route as PathRoute).pathId))
    }
}
