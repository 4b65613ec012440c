/*
 * Turns courses into training cards, then marks the selected one.
 */
package com.m360.mobile.challenge.ui.creation.course.presenter

import com.m360.mobile.challenge.ui.creation.course.model.ChallengeCreationCourseUiModel
import com.m360.mobile.course.core.entity.Course
import com.m360.mobile.course.ui.mapper.CourseToTrainingUiModelMapper
import com.m360.mobile.design.TrainingUiModel
import com.m360.mobile.user.core.entity.User
import com.m360.mobile.util.Id

class ChallengeCreationCourseUiModelMapper(private val courseMapper: CourseToTrainingUiModelMapper) {
    /**
     * Selection matches each card's trainingId.id against the raw course id. A null selection
     * marks nothing and disables Next.
     */
    fun map(courses: List<TrainingUiModel>, selectedCourseId: Id<Course>?) = ChallengeCreationCourseUiModel.Content(
        courses.map { ChallengeCreationCourseUiModel.Content.Course(it, it.trainingId.id == selectedCourseId?.raw) },
        isNextEnabled = selectedCourseId != null,
    )

    /**
     * Maps each course on its own with the same authors map, keeping the order.
     */
    fun mapCourses(courses: List<Course>, authors: Map<Id<User>, User>): List<TrainingUiModel> = courses.map { courseMapper.map(it, authors) }
}
