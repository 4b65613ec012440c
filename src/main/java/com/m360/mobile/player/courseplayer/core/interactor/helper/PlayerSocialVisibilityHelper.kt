/*
 * Decides whether reactions and the forum appear under an element by combining the attempt's mode,
 * the element's type and the course's own setting.
 */
package com.m360.mobile.player.courseplayer.core.interactor.helper

import com.m360.mobile.course.core.boundary.CourseRepository
import com.m360.mobile.course.core.entity.Course
import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.util.Id
import com.m360.mobile.util.getOrNull
import kotlin.time.Duration

/** Whether an element shows its reactions and forum: the attempt, the element and its course must allow it. */
class PlayerSocialVisibilityHelper(private val courseRepository: CourseRepository) {
    /**
     * The checks short-circuit in order, so the course is fetched only when the first two pass; a
     * failed fetch or an absent course counts as disabled.
     */
    suspend fun isSocialActionsEnabled(courseId: Id<Course>, elementType: CourseElement.Type, isSocialEnabledByAttemptMode: Boolean): Boolean =
        isSocialEnabledByAttemptMode && elementType != CourseElement.Type.EXTERNAL_CONTENT &&
            courseRepository.getCourse(courseId, Duration.INFINITE).getOrNull()?.isSocialEnabled == true
}
