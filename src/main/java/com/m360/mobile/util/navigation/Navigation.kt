/*
 * Presenters emit Navigation subclasses into a flow, and collect hands each one to the Navigator
 * typed for it. It filters by the reified type, so a feature's navigator never receives another
 * feature's destinations.
 */
package com.m360.mobile.util.navigation

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterIsInstance
import org.koin.core.qualifier.named

/**
 * A destination that a presenter asks for; each feature has its own subclasses and [Navigator].
 */
abstract class Navigation

interface Navigator<N : Navigation> {
    fun navigate(navigation: N)
}

/** The tabs of home, named as the home screen's tab ids. */
enum class HomeTab { MyWork, Discover, Search, Feed, Challenge, Inbox }

/** The Intent that opens home, on the tab given as parameter. */
val homeIntentQualifier = named("homeIntent")

/** Hands every navigation of the navigator's kind to it. */
suspend inline fun <reified N : Navigation> Flow<Navigation>.collect(navigator: Navigator<N>) =
    filterIsInstance<N>().collect { navigator.navigate(it) }
