/*
 * Builds a SaveUserAnswerInteractor for Koin. Its attempt repository is resolved first and its
 * course player repository second, following the order the arguments are written.
 */
package com.m360.mobile.player.di

import com.m360.mobile.player.courseelements.core.interactor.SaveUserAnswerInteractor

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class SaveUserAnswerDefinition : Function2<Scope, ParametersHolder, SaveUserAnswerInteractor> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): SaveUserAnswerInteractor =
        SaveUserAnswerInteractor(
            attemptRepository = scope.get(),
            coursePlayerRepository = scope.get(),
        )
}
