/*
 * Builds a RatingPromptInteractor for Koin from a rating repository and a config repository, each
 * resolved from the scope by the type of its parameter.
 */
package com.m360.mobile.player.di

import com.m360.mobile.player.rating.core.interactor.RatingPromptInteractor

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class RatingPromptDefinition : Function2<Scope, ParametersHolder, RatingPromptInteractor> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): RatingPromptInteractor =
        RatingPromptInteractor(
            ratingRepository = scope.get(),
            configRepository = scope.get(),
        )
}
