/*
 * Builds a CourseUiModelMapper for Koin by resolving three collaborators from the scope. Each
 * get() takes its type from the parameter it fills, and Koin throws if that type has no
 * definition.
 */
package com.m360.mobile.player.di

import com.m360.mobile.player.course.ui.CourseUiModelMapper

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class CourseUiModelMapperDefinition : Function2<Scope, ParametersHolder, CourseUiModelMapper> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): CourseUiModelMapper =
        CourseUiModelMapper(
            courseImageFactory = scope.get(),
            userImageFactory = scope.get(),
            externalContentLabelMapper = scope.get(),
        )
}
