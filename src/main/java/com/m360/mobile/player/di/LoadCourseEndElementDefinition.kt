/*
 * Builds a LoadCourseEndElementInteractor for Koin from a course player repository and an attempt
 * repository, both resolved from the scope at creation time.
 */
package com.m360.mobile.player.di

import com.m360.mobile.player.courseelements.core.interactor.LoadCourseEndElementInteractor

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class LoadCourseEndElementDefinition : Function2<Scope, ParametersHolder, LoadCourseEndElementInteractor> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): LoadCourseEndElementInteractor =
        LoadCourseEndElementInteractor(
            coursePlayerRepository = scope.get(),
            attemptRepository = scope.get(),
        )
}
