/*
 * Turns a successful course-player load response into the screen's content model, and builds the
 * error model when loading fails. `map` is the main entry point. It reads everything from one
 * response: the spent time, a progress percentage derived from step indices, a summary passed
 * through the summary mapper, the page list, and the previous and next flags. Pages come only from
 * accessible steps, and an end page is added when the course is completed. `mapFailed` wires the
 * error action to either the close or the retry callback, depending on the error level.
 */
package com.m360.mobile.player.courseplayer.ui

import com.m360.mobile.attempt.core.entity.Attempt
import com.m360.mobile.course.core.entity.Course
import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.design.ErrorUiModelMapper
import com.m360.mobile.player.courseelements.ui.toActionNameId
import com.m360.mobile.player.courseplayer.core.entity.CoursePlayerStep
import com.m360.mobile.player.courseplayer.core.entity.CoursePlayerSummary
import com.m360.mobile.player.courseplayer.core.entity.ErrorLevel
import com.m360.mobile.player.courseplayer.core.interactor.LoadCoursePlayerInteractor
import com.m360.mobile.player.courseplayer.data.mapper.CoursePlayerSummaryUiModelMapper
import com.m360.mobile.util.Id
import com.m360.mobile.util.TimeToTextMapper
import com.m360.mobile.util.toId
import kotlin.time.Duration

class CoursePlayerUiModelMapper(
    private val errorMapper: ErrorUiModelMapper,
    private val summaryMapper: CoursePlayerSummaryUiModelMapper,
) {
    /**
     * `isRustici` only changes how media steps become pages; every other field of the content
     * ignores it.
     */
    fun map(response: LoadCoursePlayerInteractor.Response.Success, isRustici: Boolean): CoursePlayerUiModel.Content {
        return CoursePlayerUiModel.Content(
            spentTime = response.spentTime,
            progress = mapProgress(response),
            summary = summaryMapper.mapToUiModel(mapSummary(response)),
            pages = mapPages(response, isRustici),
            isPreviousAccessible = mapPreviousAccessible(response),
            isNextAccessible = mapNextAccessible(response),
        )
    }

    fun mapSummary(response: LoadCoursePlayerInteractor.Response.Success): CoursePlayerSummary {
        return CoursePlayerSummary(
            steps = response.steps,
            activeStepIndex = response.activeStepIndex,
            inProgressStepIndex = response.inProgressStepIndex,
            isActive = response.isActive,
        )
    }

    // Next is possible when the following step is accessible, or on the last step once every step is completed
    private fun mapNextAccessible(response: LoadCoursePlayerInteractor.Response.Success): Boolean {
        // The bounds test keeps the `activeStepIndex + 1` read inside the list. For example, with
        // three steps and `activeStepIndex` 2 the first test fails, so next is allowed only if all
        // three steps are completed; on index 0 it depends on step 1 alone.
        return if (
            response.activeStepIndex < response.steps.lastIndex &&
                response.steps[response.activeStepIndex + 1].isAccessible
        ) {
            true
        } else response.activeStepIndex == response.steps.lastIndex && response.steps.all { it.isCompleted }
    }

    private fun mapPreviousAccessible(response: LoadCoursePlayerInteractor.Response.Success): Boolean {
        // The index check keeps `steps[-1]` from being read, so on the first step previous is
        // false.
        return response.activeStepIndex > 0 && response.steps[response.activeStepIndex - 1].isAccessible
    }

    /**
     * With no steps, the response's own progress is used, which also avoids dividing by zero.
     */
    private fun mapProgress(value: LoadCoursePlayerInteractor.Response.Success) =
        if (value.steps.isEmpty()) value.progress
        else {
            // The in-progress step takes priority over the active one, and integer division
            // truncates. For example, index 1 of 3 steps gives 100 / 3 = 33, and the last index
            // never reaches 100.
            val activeIndexPercentage = (value.inProgressStepIndex ?: value.activeStepIndex) * 100
            activeIndexPercentage / value.steps.size
        }

    /**
     * Inaccessible steps produce no page, so page positions need not match step indices. The End
     * page becomes null through `takeIf` unless the course is completed, and `filterNotNull` then
     * drops it.
     */
    private fun mapPages(value: LoadCoursePlayerInteractor.Response.Success, isRustici: Boolean) =
        value.steps
            .filter { it.isAccessible }
            .map { mapStepToPage(it, value.courseId, value.attemptId, value.isActive, value.isSocialActionsEnabled, isRustici) }
            .plus(
                CoursePlayerUiModel.Content.Page.End(
                    courseId = value.courseId,
                    isSocialActionsEnabled = value.isSocialActionsEnabled,
                    isFinished = !value.isActive,
                    pathSessionId = value.pathSessionId,
                )
                    .takeIf { value.isCompleted }
            )
            .filterNotNull()

    private fun mapStepToPage(
        step: CoursePlayerStep,
        courseId: Id<Course>,
        attemptId: Id<Attempt>,
        isActive: Boolean,
        isSocialActionsEnabled: Boolean,
        isRustici: Boolean,
    ): CoursePlayerUiModel.Content.Page =
        when (val element = step.courseElement) {
            is CourseElement.Media -> {
                // Media becomes a Rustici page only when the flag is set. That page gets the
                // course id rebuilt through `raw.toId()` and no social-actions flag.
                if (isRustici) CoursePlayerUiModel.Content.Page.RusticiElement(
                    attemptId = attemptId,
                    courseElement = element,
                    courseId = courseId.raw.toId(),
                    isActive = isActive
                )
                else CoursePlayerUiModel.Content.Page.CourseElement(
                    element,
                    courseId,
                    attemptId,
                    isActive,
                    isSocialActionsEnabled
                )
            }
            is CourseElement.Sheet -> CoursePlayerUiModel.Content.Page.CourseElement(
                element,
                courseId,
                attemptId,
                isActive,
                isSocialActionsEnabled
            )
            is CourseElement.Question -> when (step.questionState) {
                // A missing state, an unanswered or unanswerable question, or one whose correction
                // is hidden shows the question itself.
                null,
                CoursePlayerStep.QuestionState.UNANSWERED,
                CoursePlayerStep.QuestionState.UNANSWERABLE,
                CoursePlayerStep.QuestionState.CORRECTION_HIDDEN -> CoursePlayerUiModel.Content.Page.CourseElement(
                    element,
                    courseId,
                    attemptId,
                    isActive,
                    isSocialActionsEnabled
                )
                // Answered states show the correction page, which takes no attempt id or active
                // flag.
                CoursePlayerStep.QuestionState.CORRECT,
                CoursePlayerStep.QuestionState.NOT_CORRECTABLE,
                CoursePlayerStep.QuestionState.WRONG,
                CoursePlayerStep.QuestionState.WAITING_CORRECTION -> CoursePlayerUiModel.Content.Page.Correction(
                    element,
                    courseId,
                    isSocialActionsEnabled
                )
            }
        }

    /**
     * The action label and the callback both follow the error level: only CRITICAL wires the
     * action to `onClose`, and every other level retries.
     */
    fun mapFailed(
        errorStringRes: String,
        titleStringRes: String? = null,
        errorLevel: ErrorLevel,
        onClose: () -> Unit,
        onRetry: () -> Unit,
        formatArgs: List<Any> = emptyList()
    ): CoursePlayerUiModel.Failed {
        return CoursePlayerUiModel.Failed(
            placeholderContent = errorMapper.mapToUiModel(
                errorStringRes = errorStringRes,
                titleStringRes = titleStringRes,
                formatArgs = formatArgs,
                actionNameRes = errorLevel.toActionNameId(),
                action = getClickListener(
                    onClose = onClose,
                    onRetry = onRetry,
                    shouldClosePlayer = errorLevel == ErrorLevel.CRITICAL
                )
            )
        )
    }

    /**
     * A null duration gives null; otherwise a new `TimeToTextMapper` is created on each call.
     */
    fun mapTimeString(time: Duration?): String? {
        return time?.let { TimeToTextMapper().getTimeString(it) }
    }

    private fun getClickListener(
        onClose: () -> Unit,
        onRetry: () -> Unit,
        shouldClosePlayer: Boolean,
    ): () -> Unit {
        return if (shouldClosePlayer) {
            onClose
        } else {
            onRetry
        }
    }
}
