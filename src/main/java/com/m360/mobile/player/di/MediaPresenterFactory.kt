/*
 * Assembles a MediaPresenter from seven dependencies resolved in the Koin scope: a CoroutineScope,
 * the media UI model mapper, the course-element error mapper, interactors for the course element,
 * the media and the media viewer navigation, and the player analytics. The factory holds no state
 * of its own. Every invocation repeats the lookups and builds a new presenter.
 */
package com.m360.mobile.player.di

import com.m360.mobile.media.core.interactor.GetMediaInteractor
import com.m360.mobile.media.ui.navigation.GetMediaViewerNavigationInteractor
import com.m360.mobile.player.courseelements.core.interactor.GetCourseElementInteractor
import com.m360.mobile.player.courseelements.ui.CourseElementErrorViewMapper
import com.m360.mobile.player.courseelements.ui.media.presenter.MediaPresenter
import com.m360.mobile.player.courseelements.ui.media.presenter.MediaUiModelMapper
import com.m360.mobile.player.courseplayer.core.boundary.PlayerAnalytics
import kotlin.jvm.functions.Function2
import kotlinx.coroutines.CoroutineScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class MediaPresenterFactory : Function2<Scope, ParametersHolder, Any> {
    override operator fun invoke(scope: Scope, params: ParametersHolder): Any {
        // Lookups run top to bottom, so when several definitions are missing, the first failing
        // get decides the error. Each result is cast to its own class, which throws if the
        // definition yields another type.
        val coroutineScope = scope.get(CoroutineScope::class) as CoroutineScope
        val mapper = scope.get(MediaUiModelMapper::class) as MediaUiModelMapper
        val errorMapper = scope.get(CourseElementErrorViewMapper::class) as CourseElementErrorViewMapper
        val getCourseElementInteractor = scope.get(GetCourseElementInteractor::class) as GetCourseElementInteractor
        val getMediaInteractor = scope.get(GetMediaInteractor::class) as GetMediaInteractor
        val analytics = scope.get(PlayerAnalytics::class) as PlayerAnalytics
        val getMediaViewerNavigationInteractor = scope.get(GetMediaViewerNavigationInteractor::class) as GetMediaViewerNavigationInteractor

        // Named arguments bind each local to its constructor parameter, so the order of the
        // lookups above does not have to match the constructor.
        return MediaPresenter(
            scope = coroutineScope,
            mapper = mapper,
            errorMapper = errorMapper,
            getCourseElementInteractor = getCourseElementInteractor,
            getMediaInteractor = getMediaInteractor,
            analytics = analytics,
            getMediaViewerNavigationInteractor = getMediaViewerNavigationInteractor,
        )
    }
}
