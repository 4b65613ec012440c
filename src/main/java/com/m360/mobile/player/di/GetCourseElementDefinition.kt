/*
 * Builds a GetCourseElementInteractor for Koin, resolving its element, attempt, media and
 * error-picker dependencies from the calling scope.
 */
package com.m360.mobile.player.di

import com.m360.mobile.player.courseelements.core.interactor.GetCourseElementInteractor

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class GetCourseElementDefinition : Function2<Scope, ParametersHolder, GetCourseElementInteractor> {
    /**
     * Each get() infers its type from the parameter it fills, so renaming a parameter is harmless
     * but changing its type needs a matching Koin definition.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): GetCourseElementInteractor =
        GetCourseElementInteractor(
            courseElementRepository = scope.get(),
            attemptRepository = scope.get(),
            mediaRepository = scope.get(),
            randomErrorPicker = scope.get(),
        )
}
