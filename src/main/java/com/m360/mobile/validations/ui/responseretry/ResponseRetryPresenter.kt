/*
 * Loads the question of a course element so it can be answered again, exposing Loading, the
 * element as Content, or Error.
 */
package com.m360.mobile.validations.ui.responseretry

import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.util.Id
import com.m360.mobile.util.coroutines.KmpStateFlow
import com.m360.mobile.validations.core.boundary.QuestionRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/** The question of a rejected answer, to answer again. */
class ResponseRetryPresenter(
    private val scope: CoroutineScope,
    private val questionRepository: QuestionRepository,
) : CoroutineScope by scope {
    sealed class UiModel {
        data object Loading : UiModel()
        data class Content(val courseElement: CourseElement) : UiModel()
        data object Error : UiModel()
    }

    private val _uiModel = MutableStateFlow<UiModel>(UiModel.Loading)
    val uiModel: KmpStateFlow<UiModel> = KmpStateFlow(_uiModel)

    /**
     * Each call shows Loading first; the cause of a failure is dropped, since Error carries
     * nothing.
     */
    fun start(elementId: Id<CourseElement>) = launch {
        _uiModel.value = UiModel.Loading
        // fold's first lambda takes the success value and the second takes the failure.
        _uiModel.value = questionRepository.getQuestion(elementId).fold({ UiModel.Content(it) }, { UiModel.Error })
    }
}
