/*
 * Assembles a SheetPresenter from eight dependencies in the Koin scope: a CoroutineScope, the
 * sheet UI model mapper, the course-element error mapper, interactors for the course element, the
 * sheet PDF, the media and the media viewer navigation, plus the player analytics. It shares its
 * media, navigation, analytics and error-mapping dependencies with MediaPresenterFactory and
 * builds a fresh presenter on each call.
 */
package com.m360.mobile.player.di

import com.m360.mobile.media.core.interactor.GetMediaInteractor
import com.m360.mobile.media.ui.navigation.GetMediaViewerNavigationInteractor
import com.m360.mobile.player.courseelements.core.interactor.GetCourseElementInteractor
import com.m360.mobile.player.courseelements.core.interactor.GetSheetPdfInteractor
import com.m360.mobile.player.courseelements.ui.CourseElementErrorViewMapper
import com.m360.mobile.player.courseelements.ui.sheet.presenter.SheetPresenter
import com.m360.mobile.player.courseelements.ui.sheet.presenter.SheetUiModelMapper
import com.m360.mobile.player.courseplayer.core.boundary.PlayerAnalytics
import kotlin.jvm.functions.Function2
import kotlinx.coroutines.CoroutineScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class SheetPresenterFactory : Function2<Scope, ParametersHolder, Any> {
    override operator fun invoke(scope: Scope, params: ParametersHolder): Any {
        val coroutineScope = scope.get(CoroutineScope::class) as CoroutineScope
        val mapper = scope.get(SheetUiModelMapper::class) as SheetUiModelMapper
        val errorMapper = scope.get(CourseElementErrorViewMapper::class) as CourseElementErrorViewMapper
        val getCourseElementInteractor = scope.get(GetCourseElementInteractor::class) as GetCourseElementInteractor
        // GetSheetPdfInteractor is the one dependency here that MediaPresenterFactory does not
        // request.
        val getSheetPdfInteractor = scope.get(GetSheetPdfInteractor::class) as GetSheetPdfInteractor
        val getMediaInteractor = scope.get(GetMediaInteractor::class) as GetMediaInteractor
        val analytics = scope.get(PlayerAnalytics::class) as PlayerAnalytics
        val getMediaViewerNavigationInteractor = scope.get(GetMediaViewerNavigationInteractor::class) as GetMediaViewerNavigationInteractor

        // SheetPresenter names its parameters differently from the other presenters. The coroutine
        // scope goes to uiScope, the mapper to uiModelMapper and the course element interactor to
        // getCourseElement, so these names must follow its constructor.
        return SheetPresenter(
            uiScope = coroutineScope,
            uiModelMapper = mapper,
            errorMapper = errorMapper,
            getCourseElement = getCourseElementInteractor,
            getSheetPdfInteractor = getSheetPdfInteractor,
            getMediaInteractor = getMediaInteractor,
            analytics = analytics,
            getMediaViewerNavigationInteractor = getMediaViewerNavigationInteractor,
        )
    }
}
