/*
 * Builds a PlayerProgressAnalytics for Koin around one analyticsManager, which is resolved from
 * the scope by its parameter type.
 */
package com.m360.mobile.player.di

import com.m360.mobile.player.analytics.PlayerProgressAnalytics

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class PlayerProgressAnalyticsDefinition : Function2<Scope, ParametersHolder, PlayerProgressAnalytics> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): PlayerProgressAnalytics =
        PlayerProgressAnalytics(
            analyticsManager = scope.get(),
        )
}
