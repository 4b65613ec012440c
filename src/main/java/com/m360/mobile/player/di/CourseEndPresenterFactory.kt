/*
 * Builds a CourseEndPresenter from four dependencies taken from the Koin scope it is invoked with:
 * a CoroutineScope, the course-end UI model mapper, an error mapper and the course-end load
 * interactor. Each call runs the lookups again and returns a new presenter typed as Any.
 */
package com.m360.mobile.player.di

import com.m360.mobile.design.ErrorUiModelMapper
import com.m360.mobile.player.courseelements.core.interactor.LoadCourseEndElementInteractor
import com.m360.mobile.player.courseelements.ui.end.presenter.CourseEndPresenter
import com.m360.mobile.player.courseelements.ui.end.presenter.CourseEndUiModelMapper
import kotlin.jvm.functions.Function2
import kotlinx.coroutines.CoroutineScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class CourseEndPresenterFactory : Function2<Scope, ParametersHolder, Any> {
    override operator fun invoke(scope: Scope, params: ParametersHolder): Any {
        val coroutineScope = scope.get(CoroutineScope::class) as CoroutineScope
        val mapper = scope.get(CourseEndUiModelMapper::class) as CourseEndUiModelMapper
        // Unlike the other presenter factories here, this error mapper is the design module's
        // ErrorUiModelMapper rather than CourseElementErrorViewMapper.
        val errorMapper = scope.get(ErrorUiModelMapper::class) as ErrorUiModelMapper
        val interactor = scope.get(LoadCourseEndElementInteractor::class) as LoadCourseEndElementInteractor

        return CourseEndPresenter(
            scope = coroutineScope,
            mapper = mapper,
            errorMapper = errorMapper,
            interactor = interactor,
        )
    }
}
