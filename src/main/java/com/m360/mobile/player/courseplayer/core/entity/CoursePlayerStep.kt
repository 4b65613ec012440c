/*
 * Per-element state that the load interactor builds for the player's list of steps.
 */
package com.m360.mobile.player.courseplayer.core.entity

import com.m360.mobile.course.core.entity.CourseElement

/**
 * An element of the played course, whether the learner may open it and has completed it and, for a
 * question, where its answer stands.
 */
data class CoursePlayerStep(
    val courseElement: CourseElement,
    val isAccessible: Boolean,
    val isCompleted: Boolean,
    val questionState: QuestionState?,
) {
    /**
     * UNANSWERED and UNANSWERABLE mean no sent answer, on an active or an inactive attempt; the
     * other states describe sent answers, with polls being NOT_CORRECTABLE.
     */
    enum class QuestionState {
        UNANSWERED,
        UNANSWERABLE,
        CORRECTION_HIDDEN,
        CORRECT,
        WRONG,
        NOT_CORRECTABLE,
        WAITING_CORRECTION,
    }
}
