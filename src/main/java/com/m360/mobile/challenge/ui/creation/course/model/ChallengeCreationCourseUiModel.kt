/*
 * Course-step states: loading, failure, no course available, or the course cards with each one's
 * selection and whether Next is enabled.
 */
package com.m360.mobile.challenge.ui.creation.course.model

import com.m360.mobile.design.TrainingUiModel

sealed class ChallengeCreationCourseUiModel {
    data object Loading : ChallengeCreationCourseUiModel()
    data object Failure : ChallengeCreationCourseUiModel()
    data object NoCourses : ChallengeCreationCourseUiModel()
    data class Content(val courses: List<Course>, val isNextEnabled: Boolean) : ChallengeCreationCourseUiModel() {
        data class Course(val uiModel: TrainingUiModel, val isSelected: Boolean)
    }
}
