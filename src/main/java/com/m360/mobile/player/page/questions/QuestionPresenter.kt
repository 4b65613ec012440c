/*
 * Declares the dependencies and shared state that the question-loading extension functions act on.
 * Implementers supply the interactor, mapper, correction presenter, config and navigation flow,
 * and the extensions run as suspend calls within this CoroutineScope.
 */
package com.m360.mobile.player.page.questions

import com.m360.mobile.config.core.ConfigRepository
import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.player.correction.ui.CorrectionPresenter
import com.m360.mobile.player.courseelements.navigation.InCourseElementNavigation
import com.m360.mobile.player.courseelements.ui.CourseElementContract
import com.m360.mobile.player.courseplayer.core.interactor.LoadCoursePlayerInteractor
import com.m360.mobile.player.courseplayer.ui.CoursePlayerUiModelMapper
import com.m360.mobile.util.Id
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow

internal interface QuestionPresenter : CoroutineScope {
    val loadCoursePlayerInteractor: LoadCoursePlayerInteractor
    val uiModelMapper: CoursePlayerUiModelMapper
    val correctionPresenter: CorrectionPresenter
    val configRepository: ConfigRepository
    /**
     * Receives every navigation event passed to navigate when page display is disabled in config.
     */
    val _navigation: MutableSharedFlow<InCourseElementNavigation>

    /**
     * Null until loadQuestionOrCorrection stores an id; navigate reads it to open that element's
     * correction.
     */
    var courseElementId: Id<CourseElement>?

    fun loadQuestion(
        courseElementId: Id<CourseElement>,
        courseElementType: CourseElement.Type,
        courseElementMode: CourseElementContract.Mode,
    )
}
