/*
 * Creates an ElementViewerPresenter for Koin from a CoroutineScope and a
 * GetCourseElementInteractor taken from the Koin scope.
 */
package com.m360.mobile.player.di

import com.m360.mobile.player.courseelements.core.interactor.GetCourseElementInteractor
import com.m360.mobile.player.elementviewer.ui.ElementViewerPresenter
import kotlin.jvm.functions.Function2
import kotlinx.coroutines.CoroutineScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ElementViewerPresenterFactory : Function2<Scope, ParametersHolder, Any> {
    /**
     * The presenter receives whichever CoroutineScope the Koin scope defines, and the call
     * parameters are not read.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return ElementViewerPresenter(
            scope.get<CoroutineScope>(),
            scope.get<GetCourseElementInteractor>(),
        )
    }
}
