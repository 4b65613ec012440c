/*
 * Builds the progress-summary UI model for the course player from a player summary. The model
 * holds one element per step followed by a final end-of-course element. mapToUiModel passes the
 * summary's steps, indexes and active flag down to mapProgressItem. That function maps each step
 * by its position, then appends the end element, which counts as sitting at index steps.size. The
 * active and in-review flags come only from comparing positions with activeStepIndex and
 * inProgressStepIndex, and question steps take their element type from their question state.
 */
package com.m360.mobile.player.courseplayer.data.mapper

import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.design.ElementType
import com.m360.mobile.design.PlayerProgressSummaryUiModel
import com.m360.mobile.player.courseplayer.core.entity.CoursePlayerStep
import com.m360.mobile.player.courseplayer.core.entity.CoursePlayerSummary
import com.m360.mobile.util.ui.Strings

class CoursePlayerSummaryUiModelMapper {

    fun mapToUiModel(summary: CoursePlayerSummary): PlayerProgressSummaryUiModel {
        return PlayerProgressSummaryUiModel(
            progressItems = mapProgressItem(
                steps = summary.steps,
                activeStepIndex = summary.activeStepIndex,
                inProgressStepIndex = summary.inProgressStepIndex,
                isActive = summary.isActive
            )
        )
    }

    private fun mapProgressItem(
        steps: List<CoursePlayerStep>,
        activeStepIndex: Int,
        inProgressStepIndex: Int?,
        isActive: Boolean
    ): List<PlayerProgressSummaryUiModel.Element> {
        // The position within steps is what gets compared with the active and in-progress indexes,
        // so both indexes are positions in this list.
        val stepElements = steps.mapIndexed { index, step ->
            mapStepToElement(
                step = step,
                index = index,
                activeStepIndex = activeStepIndex,
                inProgressStepIndex = inProgressStepIndex
            )
        }

        // The end element is always appended, so the result has steps.size + 1 entries, and an
        // empty step list yields only the end element.
        return stepElements + getEndElement(
            steps = steps,
            activeStepIndex = activeStepIndex,
            inProgressStepIndex = inProgressStepIndex,
            isActive = isActive
        )
    }

    private fun mapStepToElement(
        step: CoursePlayerStep,
        index: Int,
        activeStepIndex: Int,
        inProgressStepIndex: Int?
    ): PlayerProgressSummaryUiModel.Element {
        // A step is in review only when it is the in-progress step and not also the active one.
        // For example, with activeStepIndex 2 and inProgressStepIndex 2, step 2 is active and not
        // in review, while with activeStepIndex 1 step 2 is in review.
        val isActive: Boolean = index == activeStepIndex
        return PlayerProgressSummaryUiModel.Element(
            elementId = step.courseElement.id.raw,
            elementType = getElementType(step),
            isActive = isActive,
            isInReview = inProgressStepIndex != null && index == inProgressStepIndex && !isActive,
            isCompleted = step.isCompleted,
            customTitle = getTitle(step.courseElement)
        )
    }

    private fun getElementType(step: CoursePlayerStep): ElementType {
        return when (step.courseElement) {
            is CourseElement.Sheet -> ElementType.SHEET
            is CourseElement.Media -> ElementType.MEDIA
            is CourseElement.Question -> when (step.questionState) {
                // Any question state other than the three listed here is shown as unanswered.
                CoursePlayerStep.QuestionState.WAITING_CORRECTION -> ElementType.QUESTION_WAITING_CORRECTION
                CoursePlayerStep.QuestionState.WRONG -> ElementType.QUESTION_WRONG
                CoursePlayerStep.QuestionState.CORRECT -> ElementType.QUESTION_CORRECT
                else -> ElementType.QUESTION_UNANSWERED
            }
        }
    }

    private fun getTitle(courseElement: CourseElement): String {
        val title = when (courseElement) {
            is CourseElement.Media -> courseElement.title
            is CourseElement.Sheet -> courseElement.title
            is CourseElement.Question -> courseElement.question
        }
        // A null title becomes an empty string, and surrounding whitespace is removed.
        return title.orEmpty().trim()
    }

    private fun getEndElement(
        steps: List<CoursePlayerStep>,
        activeStepIndex: Int,
        inProgressStepIndex: Int?,
        isActive: Boolean
    ): PlayerProgressSummaryUiModel.Element {
        // The end element's position is one past the last step. With 3 steps, activeStepIndex 3 or
        // inProgressStepIndex 3 targets the end element.
        val isEndElementActive = activeStepIndex == steps.size
        val isEndElementInReview = inProgressStepIndex != null && inProgressStepIndex == steps.size
        // The end counts as completed only when every step is completed and the summary is not
        // active. With no steps, all() returns true, so only isActive decides.
        val isEndElementCompleted = isCourseCompleted(steps) && !isActive

        return PlayerProgressSummaryUiModel.Element.createEndElement(
            isActive = isEndElementActive,
            isInReview = isEndElementInReview,
            isCompleted = isEndElementCompleted,
            customTitle = Strings.get("end_of_course")
        )
    }

    private fun isCourseCompleted(steps: List<CoursePlayerStep>): Boolean {
        return steps.all { it.isCompleted }
    }
}
