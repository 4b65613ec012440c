/*
 * Builds a GetCorrectionInteractor for Koin from four dependencies resolved out of the calling
 * scope.
 */
package com.m360.mobile.player.di

import com.m360.mobile.player.courseelements.core.interactor.GetCorrectionInteractor

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class GetCorrectionDefinition : Function2<Scope, ParametersHolder, GetCorrectionInteractor> {
    /**
     * Named arguments are evaluated in the order written, so the lookups run top to bottom and
     * still bind correctly if the constructor's parameter order changes.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): GetCorrectionInteractor =
        GetCorrectionInteractor(
            coursePlayerRepository = scope.get(),
            correctionRepository = scope.get(),
            attemptRepository = scope.get(),
            randomErrorPicker = scope.get(),
        )
}
