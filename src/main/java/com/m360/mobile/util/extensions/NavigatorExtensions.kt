/*
 * Routes a flow of navigations to a navigator: only navigations of the navigator's reified type
 * reach it, and all others are dropped.
 */
package com.m360.mobile.util.extensions

import com.m360.mobile.util.navigation.Navigation
import com.m360.mobile.util.navigation.Navigator
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterIsInstance

/** Hands every navigation of the navigator's kind to it. */
suspend inline fun <reified N : Navigation> Flow<Navigation>.collect(navigator: Navigator<N>) =
    filterIsInstance<N>().collect { navigator.navigate(it) }

/**
 * The same collection with receiver and argument swapped; it suspends for as long as the flow
 * runs.
 */
suspend inline fun <reified N : Navigation> Navigator<N>.collect(navigation: Flow<Navigation>) = navigation.collect(this)
