/*
 * Creates a StopCoursePlayerInteractor for Koin, backed by the CoursePlayerRepository held in the
 * scope.
 */
package com.m360.mobile.player.di

import com.m360.mobile.player.courseplayer.core.boundary.CoursePlayerRepository
import com.m360.mobile.player.courseplayer.core.interactor.StopCoursePlayerInteractor
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class StopCoursePlayerInteractorFactory : Function2<Scope, ParametersHolder, Any> {
    /**
     * Only the repository is looked up; a scope without one makes get fail, and the parameters are
     * ignored.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return StopCoursePlayerInteractor(
            scope.get<CoursePlayerRepository>(),
        )
    }
}
