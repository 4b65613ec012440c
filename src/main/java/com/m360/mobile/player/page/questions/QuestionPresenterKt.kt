/*
 * Chooses between showing a question and showing its correction, and routes in-element navigation.
 * loadQuestionOrCorrection stores the id, asks the course player whether a correction page exists
 * for it, then starts the correction presenter or calls loadQuestion. navigate reuses the stored
 * id to open the correction in place, or forwards events on the shared flow.
 */
@file:JvmName("QuestionPresenterKt")

package com.m360.mobile.player.page.questions

import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.player.config.PlayerConfig
import com.m360.mobile.player.courseelements.navigation.InCourseElementNavigation
import com.m360.mobile.player.courseelements.ui.CourseElementContract
import com.m360.mobile.player.courseplayer.core.interactor.LoadCoursePlayerInteractor
import com.m360.mobile.player.courseplayer.ui.CoursePlayerUiModel
import com.m360.mobile.util.Id

internal suspend fun QuestionPresenter.loadQuestionOrCorrection(
    courseElementId: Id<CourseElement>,
    courseElementType: CourseElement.Type,
    courseElementMode: CourseElementContract.Mode,
) {
    // Stored first so a later QuestionAnswered navigation can open this element's correction.
    this.courseElementId = courseElementId
    when (isQuestionAnswered(courseElementId)) {
        true -> loadCorrection(courseElementId)
        else -> loadQuestion(courseElementId, courseElementType, courseElementMode)
    }
}

// A question counts as answered when the course player exposes a correction page for it.
private suspend fun QuestionPresenter.isQuestionAnswered(courseElementId: Id<CourseElement>): Boolean {
    val result = loadCoursePlayerInteractor.execute(
        LoadCoursePlayerInteractor.Request.QuestionAnswered(courseElementId.raw)
    )

    if (result is LoadCoursePlayerInteractor.Response.Success) {
        val coursePlayerUiModel = uiModelMapper.map(result, false)
        val pages = coursePlayerUiModel.pages
        if (pages.isNotEmpty()) {
            // Keep only the ids of correction pages; other page kinds and corrections without a
            // course element are dropped.
            val questions = pages.mapNotNull {
                when (it) {
                    is CoursePlayerUiModel.Content.Page.Correction -> it.courseElement?.id
                    else -> null
                }
            }

            if (questions.any { it == courseElementId }) {
                return true
            }
        }
    }

    // A non-success response, no pages, or no matching correction all count as unanswered.
    return false
}

private fun QuestionPresenter.loadCorrection(courseElementId: Id<CourseElement>) {
    correctionPresenter.start(courseElementId.raw)
}

internal suspend fun QuestionPresenter.navigate(navigation: InCourseElementNavigation) {
    // With page display enabled, only QuestionAnswered is acted on, and only once an id is stored;
    // other events are dropped.
    if (configRepository.getConfigValue(PlayerConfig.isPageDisplayEnabled)) {
        if (navigation is InCourseElementNavigation.QuestionAnswered) {
            courseElementId?.let { loadCorrection(it) }
        }
    } else {
        _navigation.emit(navigation)
    }
}
