/*
 * Creates a CourseSummaryPresenter for Koin, wiring it to the summary mapper and the course player
 * repository resolved from the scope.
 */
package com.m360.mobile.player.di

import com.m360.mobile.player.courseplayer.core.boundary.CoursePlayerRepository
import com.m360.mobile.player.courseplayer.data.mapper.CoursePlayerSummaryUiModelMapper
import com.m360.mobile.player.courseplayer.ui.presenter.CourseSummaryPresenter
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class CourseSummaryPresenterFactory : Function2<Scope, ParametersHolder, Any> {
    /**
     * Both lookups run on each call, so the presenter gets whatever definitions the scope holds
     * for these types; the parameters are ignored.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return CourseSummaryPresenter(
            scope.get<CoursePlayerSummaryUiModelMapper>(),
            scope.get<CoursePlayerRepository>(),
        )
    }
}
