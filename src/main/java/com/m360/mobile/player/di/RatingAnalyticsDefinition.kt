/*
 * Builds a RatingAnalytics for Koin, wrapping one analyticsManager resolved from the calling scope
 * at creation time.
 */
package com.m360.mobile.player.di

import com.m360.mobile.player.rating.core.boundary.RatingAnalytics

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class RatingAnalyticsDefinition : Function2<Scope, ParametersHolder, RatingAnalytics> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): RatingAnalytics =
        RatingAnalytics(
            analyticsManager = scope.get(),
        )
}
