/*
 * Supplies Koin with a CoursePlayerRepositoryImpl through its no-argument constructor; the
 * declared result type is that concrete class, and nothing is read from the scope.
 */
package com.m360.mobile.player.di

import com.m360.mobile.player.courseplayer.core.boundary.CoursePlayerRepositoryImpl

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class CoursePlayerRepositoryDefinition : Function2<Scope, ParametersHolder, CoursePlayerRepositoryImpl> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): CoursePlayerRepositoryImpl =
        CoursePlayerRepositoryImpl()
}
