/*
 * Maps "/course/play/<id>" links to a free-course navigation. The provider matches the url and
 * hands back the stateless processor.
 */
package com.m360.mobile.deeplink.route

import com.m360.mobile.course.navigation.CourseNavigation
import com.m360.mobile.deeplink.DeepLink
import com.m360.mobile.deeplink.DeepLinkRouteProcessor
import com.m360.mobile.deeplink.ProcessDeepLinkInteractor.Response
import com.m360.mobile.deeplink.RouteResolver
import org.koin.core.Koin

/** A course, "/course/play/<course id>". */
data class CourseRoute(val courseId: String) : DeepLink.Route {
    override val isAuthenticationNeeded: Boolean = true

    object Provider : DeepLink.Route.Provider {
        /**
         * Empty segments are dropped, so "/course/play/abc/" gives ["course", "play", "abc"] and
         * CourseRoute("abc"). "/course/play" has only two segments and gives null.
         */
        override val resolver = RouteResolver { url ->
            url.encodedPath.split('/').filter { it.isNotEmpty() }
                .takeIf { it.size == 3 && it[0] == "course" && it[1] == "play" }?.let { CourseRoute(it[2]) }
        }

        override fun getProcessor(koin: Koin): DeepLinkRouteProcessor<CourseRoute> = Processor
    }

    object Processor : DeepLinkRouteProcessor<CourseRoute> {
        /**
         * The cast holds because the registry pairs each route with the provider that resolved it,
         * and this provider only yields CourseRoute.
         */
        override suspend fun process(deepLink: DeepLink): Response =
            Response.Success(CourseNavigation.FreeCourse((deepLink.route as CourseRoute).courseId))
    }
}
