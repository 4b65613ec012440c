/*
 * Supplies Koin with a ValidateVideoInteractor through its no-argument constructor, without
 * reading anything from the scope or parameters.
 */
package com.m360.mobile.player.di

import com.m360.mobile.player.courseplayer.core.interactor.ValidateVideoInteractor

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ValidateVideoDefinition : Function2<Scope, ParametersHolder, ValidateVideoInteractor> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): ValidateVideoInteractor =
        ValidateVideoInteractor()
}
