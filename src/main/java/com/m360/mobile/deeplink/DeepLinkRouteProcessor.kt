/*
 * The last step of link handling, run by ProcessDeepLinkInteractor once the domain, route and
 * login checks pass.
 */
package com.m360.mobile.deeplink

/**
 * Turns a link of route [R] (its [DeepLink.route]) into the interactor's answer: mostly the
 * navigation that opens it.
 */
interface DeepLinkRouteProcessor<out R : DeepLink.Route> {
    suspend fun process(deepLink: DeepLink): ProcessDeepLinkInteractor.Response
}
