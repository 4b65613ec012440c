/*
 * Maps "/posts/<id>" links to a forum post navigation. The provider parses the id, and the
 * processor reads it back from the route.
 */
package com.m360.mobile.deeplink.route

import com.m360.mobile.deeplink.DeepLink
import com.m360.mobile.deeplink.DeepLinkRouteProcessor
import com.m360.mobile.deeplink.ProcessDeepLinkInteractor.Response
import com.m360.mobile.deeplink.RouteResolver
import com.m360.mobile.forum.navigation.ForumNavigation
import org.koin.core.Koin

/** A post's forum, "/posts/<post id>". */
data class ForumRoute(val postId: String) : DeepLink.Route {
    override val isAuthenticationNeeded: Boolean = true

    object Provider : DeepLink.Route.Provider {
        override val resolver = RouteResolver { url ->
            val segments = url.encodedPath.split('/').filter { it.isNotEmpty() }
            // "/posts/42" gives ForumRoute("42"). "/posts" and "/posts/42/edit" have the wrong
            // segment count and give null.
            segments.takeIf { it.size == 2 && it[0] == "posts" }?.let { ForumRoute(it[1]) }
        }

        override fun getProcessor(koin: Koin): DeepLinkRouteProcessor<ForumRoute> = Processor
    }

    object Processor : DeepLinkRouteProcessor<ForumRoute> {
        /**
         * The cast holds because the registry pairs a route with the provider that produced it.
         */
        override suspend fun process(deepLink: DeepLink): Response = Response.Success(ForumNavigation.Post((deepLink.route as ForumRoute).postId))
    }
}
