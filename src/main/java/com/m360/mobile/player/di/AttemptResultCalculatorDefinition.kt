/*
 * Supplies Koin with an AttemptResultCalculator through its no-argument constructor, so neither
 * the scope nor the parameters passed in are read.
 */
package com.m360.mobile.player.di

import com.m360.mobile.player.courseplayer.core.interactor.AttemptResultCalculator

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class AttemptResultCalculatorDefinition : Function2<Scope, ParametersHolder, AttemptResultCalculator> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): AttemptResultCalculator =
        AttemptResultCalculator()
}
