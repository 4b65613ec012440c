/*
 * Shows the end page of a played course. Start asks the interactor for the attempt's outcome, and
 * the mapper turns it into a title, a score, the next step with its label, and whether a retry is
 * offered. A failure shows an error whose retry runs start again.
 */
package com.m360.mobile.player.courseelements.ui.end.presenter

import com.m360.mobile.attempt.core.entity.AttemptNextStep
import com.m360.mobile.course.core.entity.Course
import com.m360.mobile.design.ErrorUiModel
import com.m360.mobile.design.ErrorUiModelMapper
import com.m360.mobile.player.courseelements.core.interactor.LoadCourseEndElementInteractor
import com.m360.mobile.player.courseplayer.core.entity.PlayerAttempt.Result
import com.m360.mobile.util.Id
import com.m360.mobile.util.ui.Strings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

sealed class CourseEndUiModel {
    data object Loading : CourseEndUiModel()
    data class Content(
        val title: String,
        val score: String?,
        val nextStep: AttemptNextStep,
        val nextStepLabel: String,
        val canRetry: Boolean,
    ) : CourseEndUiModel()
    data class Error(val errorUiModel: ErrorUiModel) : CourseEndUiModel()
}

/**
 * Chooses string keys from the attempt's result and the next step's type, and resolves them
 * through Strings.
 */
class CourseEndUiModelMapper {
    fun map(response: LoadCourseEndElementInteractor.Response.Success): CourseEndUiModel.Content {
        val result = response.attempt.result
        val title = Strings.get(
            when (result) {
                // Offline and free attempts share the success title.
                Result.SUCCESS, Result.OFFLINE_ATTEMPT_MODULE_SUCCESS, Result.FREE_ATTEMPT_MODULE -> "course_end_success"
                Result.RETRY -> "course_end_retry"
                Result.FAILED, Result.FAILED_MAX_ATTEMPTS -> "course_end_failed"
                Result.WAIT -> "course_end_wait"
                // With no result yet, the plain title shows and no retry is offered.
                null -> "course_end_title"
            },
        )
        // With no next step, a last step with an empty id is used, which labels the button with
        // the close key.
        val nextStep = response.nextStep ?: AttemptNextStep("", AttemptNextStep.Type.LAST)
        // The score is formatted only when one was computed, so a course without questions shows
        // none. A retry is offered for any known result except waiting or no attempts left.
        return CourseEndUiModel.Content(
            title = title,
            score = response.score?.let { Strings.format("course_end_score", it) },
            nextStep = nextStep,
            nextStepLabel = Strings.get(
                when (nextStep.type) {
                    AttemptNextStep.Type.COURSE -> "course_end_next_course"
                    AttemptNextStep.Type.PATH -> "course_end_next_path"
                    else -> "close"
                },
            ),
            canRetry = result != null && result != Result.WAIT && result != Result.FAILED_MAX_ATTEMPTS,
        )
    }
}

/** The end page of the player: the outcome of the attempt and where to go next. */
class CourseEndPresenter(
    scope: CoroutineScope,
    private val mapper: CourseEndUiModelMapper,
    private val errorMapper: ErrorUiModelMapper,
    private val interactor: LoadCourseEndElementInteractor,
) : CoroutineScope by scope {
    private val _uiModel = MutableStateFlow<CourseEndUiModel>(CourseEndUiModel.Loading)
    val uiModel: StateFlow<CourseEndUiModel> = _uiModel

    fun start(courseId: Id<Course>) {
        launch {
            // The model isn't reset to loading, so a retry from the error keeps the error shown
            // until the new result arrives.
            _uiModel.value = when (val response = interactor.execute(courseId)) {
                is LoadCourseEndElementInteractor.Response.Success -> mapper.map(response)
                LoadCourseEndElementInteractor.Response.Failure -> CourseEndUiModel.Error(
                    errorMapper.mapToUiModel("error_player_unknown", actionNameRes = "retry", action = { start(courseId) }),
                )
            }
        }
    }
}
