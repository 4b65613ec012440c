/*
 * Defines the wizard's screens as states, each carrying what its screen needs to redraw itself.
 */
package com.m360.mobile.challenge.ui.creation.main.model

import com.m360.mobile.course.core.entity.Course
import com.m360.mobile.design.ErrorUiModel
import com.m360.mobile.group.core.entity.Group
import com.m360.mobile.util.Id
import kotlinx.datetime.LocalDate

/** The step of the creation shown, [stepIndex] of [stepCount], with the choices made so far. */
sealed class ChallengeCreationUiModel(val stepIndex: Int, val stepCount: Int = 3) {
    data class GroupsSelection(val selectedGroupIds: List<Id<Group>>) : ChallengeCreationUiModel(1)
    data class CourseSelection(val selectedGroupIds: List<Id<Group>>, val selectedCourseId: Id<Course>?) : ChallengeCreationUiModel(2)
    /**
     * error is non-null only after a failed create, which returns here with the chosen date.
     */
    data class ExpiryDateSelection(val selectedExpiryDate: LocalDate?, val error: ErrorUiModel?) : ChallengeCreationUiModel(3)
    /**
     * Creating and Finished reuse index 3, so the progress stays on the last step.
     */
    data object Creating : ChallengeCreationUiModel(3)
    data object Finished : ChallengeCreationUiModel(3)
}
