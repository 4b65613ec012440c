/*
 * Koin wiring for analytics. The platform's manager is declared under a qualifier, and plain
 * AnalyticsManager lookups are pointed at it.
 */
package com.m360.mobile.analytics.di

import com.m360.mobile.analytics.core.boundary.AnalyticsManager
import com.m360.mobile.util.di.DependencyDefinition
import com.m360.mobile.util.di.declare
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

val AMPLITUDE_MANAGER = named("amplitudeManager")

/** The app's AnalyticsManager hands each event to the analytics service. */
fun analyticsCommonModule(amplitudeManager: DependencyDefinition<AnalyticsManager>): Module = module {
    declare(amplitudeManager)
    // This is a factory, but it only looks up the qualified definition, so how often an instance
    // is created depends on how that definition was declared.
    factory<AnalyticsManager> { get(AMPLITUDE_MANAGER) }
}
