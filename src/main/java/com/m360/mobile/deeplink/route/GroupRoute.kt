/*
 * Maps "/groups" and "/groups/<id>" to a single group or to the user's group list. A null id
 * carries that difference from the resolver to the processor.
 */
package com.m360.mobile.deeplink.route

import com.m360.mobile.deeplink.DeepLink
import com.m360.mobile.deeplink.DeepLinkRouteProcessor
import com.m360.mobile.deeplink.ProcessDeepLinkInteractor.Response
import com.m360.mobile.deeplink.RouteResolver
import com.m360.mobile.group.navigation.GroupNavigation
import com.m360.mobile.mygroups.navigation.MyGroupsNavigation
import org.koin.core.Koin

/** A group, "/groups/<group id>", or the user's groups, "/groups". */
data class GroupRoute(val groupId: String?) : DeepLink.Route {
    override val isAuthenticationNeeded: Boolean = true

    object Provider : DeepLink.Route.Provider {
        override val resolver = RouteResolver { url ->
            val segments = url.encodedPath.split('/').filter { it.isNotEmpty() }
            // The route is built before the check and dropped unless the check passes. "/groups"
            // gives GroupRoute(null), "/groups/7" gives GroupRoute("7"), and "/groups/7/members"
            // gives null.
            GroupRoute(segments.getOrNull(1)).takeIf { segments.firstOrNull() == "groups" && segments.size <= 2 }
        }

        override fun getProcessor(koin: Koin): DeepLinkRouteProcessor<GroupRoute> = Processor
    }

    object Processor : DeepLinkRouteProcessor<GroupRoute> {
        /**
         * A null id opens MyGroups instead of one group.
         */
        override suspend fun process(deepLink: DeepLink): Response =
            Response.Success((deepLink.route as GroupRoute).groupId?.let(GroupNavigation::Group) ?: MyGroupsNavigation.MyGroups)
    }
}
