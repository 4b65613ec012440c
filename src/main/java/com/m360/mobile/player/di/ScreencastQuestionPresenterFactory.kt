/*
 * Assembles a ScreencastQuestionPresenter from five dependencies resolved in the Koin scope: a
 * CoroutineScope, the course element interactor, the screencast question UI model mapper, the
 * course-element error mapper and the player analytics. Every invocation repeats the lookups and
 * returns a new presenter typed as Any, which the caller has to cast back.
 */
package com.m360.mobile.player.di

import com.m360.mobile.player.courseelements.core.interactor.GetCourseElementInteractor
import com.m360.mobile.player.courseelements.ui.CourseElementErrorViewMapper
import com.m360.mobile.player.courseelements.ui.screencast.question.presenter.ScreencastQuestionPresenter
import com.m360.mobile.player.courseelements.ui.screencast.question.presenter.ScreencastQuestionUiModelMapper
import com.m360.mobile.player.courseplayer.core.boundary.PlayerAnalytics
import kotlin.jvm.functions.Function2
import kotlinx.coroutines.CoroutineScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class ScreencastQuestionPresenterFactory : Function2<Scope, ParametersHolder, Any> {
    override operator fun invoke(scope: Scope, params: ParametersHolder): Any {
        val coroutineScope = scope.get(CoroutineScope::class) as CoroutineScope
        val getCourseElementInteractor = scope.get(GetCourseElementInteractor::class) as GetCourseElementInteractor
        val mapper = scope.get(ScreencastQuestionUiModelMapper::class) as ScreencastQuestionUiModelMapper
        val errorMapper = scope.get(CourseElementErrorViewMapper::class) as CourseElementErrorViewMapper
        val analytics = scope.get(PlayerAnalytics::class) as PlayerAnalytics
        // The course element interactor goes to the parameter named getElementInteractor, unlike
        // MediaPresenter's getCourseElementInteractor. A rename on either side must be mirrored
        // here.
        return ScreencastQuestionPresenter(
            scope = coroutineScope,
            getElementInteractor = getCourseElementInteractor,
            mapper = mapper,
            errorMapper = errorMapper,
            analytics = analytics,
        )
    }
}
