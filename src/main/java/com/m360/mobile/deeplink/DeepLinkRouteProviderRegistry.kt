/*
 * Holds route providers in registration order and matches a url against each in turn for
 * ProcessDeepLinkInteractor.
 */
package com.m360.mobile.deeplink

import io.ktor.http.Url

/**
 * The routes the app opens from links; the first registered provider that recognises a link
 * owns it.
 */
class DeepLinkRouteProviderRegistry {
    private val providers = mutableListOf<DeepLink.Route.Provider>()

    /**
     * Order matters: when two providers recognise the same url, the one registered first always
     * wins.
     */
    fun register(provider: DeepLink.Route.Provider) {
        providers += provider
    }

    /** The route of [url] and the provider that recognised it, or null if none does. */
    fun resolve(url: Url): Pair<DeepLink.Route, DeepLink.Route.Provider>? =
        providers.firstNotNullOfOrNull { provider ->
            provider.resolvers.firstNotNullOfOrNull { it.resolve(url) }?.let { it to provider }
        }
}
