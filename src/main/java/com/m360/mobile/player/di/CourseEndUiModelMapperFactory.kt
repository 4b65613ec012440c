/*
 * Creates a new CourseEndUiModelMapper on each invocation; the mapper takes no constructor
 * arguments, so nothing is looked up in the scope.
 */
package com.m360.mobile.player.di

import com.m360.mobile.player.courseelements.ui.end.presenter.CourseEndUiModelMapper
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class CourseEndUiModelMapperFactory : Function2<Scope, ParametersHolder, Any> {
    override operator fun invoke(scope: Scope, params: ParametersHolder): Any {
        return CourseEndUiModelMapper()
    }
}
