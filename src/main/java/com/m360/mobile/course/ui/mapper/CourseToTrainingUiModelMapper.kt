/*
 * Turns a course into the shared TrainingUiModel card, with users supplying author names.
 */
package com.m360.mobile.course.ui.mapper

import com.m360.mobile.course.core.entity.Course
import com.m360.mobile.course.ui.image.CourseImageFactory
import com.m360.mobile.design.TrainingId
import com.m360.mobile.design.TrainingType
import com.m360.mobile.design.TrainingUiModel
import com.m360.mobile.user.core.entity.User
import com.m360.mobile.util.Id

/** A course's card: its picture, and its author's name or, for an external course, its platform. */
class CourseToTrainingUiModelMapper(
    private val courseImageFactory: CourseImageFactory,
    private val externalContentLabelMapper: ExternalContentLabelMapper,
) {
    /**
     * author prefers the external platform label. Only when that is null is the author looked up
     * in users, and author stays null if the author is missing from the map. progress is always
     * null, and the training id is tagged COURSE.
     */
    fun map(course: Course, users: Map<Id<User>, User>) = TrainingUiModel(
        trainingId = TrainingId(course.id.raw, TrainingType.COURSE),
        title = course.name,
        image = courseImageFactory.getImage(course.id, course.companyId),
        author = externalContentLabelMapper.map(course) ?: users[course.authorId]?.name,
        progress = null,
    )
}
