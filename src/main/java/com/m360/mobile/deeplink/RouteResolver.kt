/*
 * A single-method interface, so each route writes its url matcher as a lambda.
 */
package com.m360.mobile.deeplink

import io.ktor.http.Url

/**
 * Recognises the links of one url shape: the route a link opens, or null if it isn't one of them.
 */
fun interface RouteResolver {
    fun resolve(url: Url): DeepLink.Route?
}
