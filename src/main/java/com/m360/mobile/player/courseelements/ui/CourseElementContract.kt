/*
 * Lists the callbacks a host gives its element screens and the modes they play in. Presenters take
 * the attempt id and the active flag from the mode when loading and sending.
 */
package com.m360.mobile.player.courseelements.ui

import com.m360.mobile.attempt.core.entity.Attempt
import com.m360.mobile.attempt.core.entity.AttemptNextStep
import com.m360.mobile.util.Id

/** What a course element screen asks of its host, and the mode it is played in. */
object CourseElementContract {
    interface Navigator {
        fun onQuestionAnswered(courseElementId: String)
        fun onMediaIsNotDownloaded(isPdf: Boolean)
        fun onShareMedia(path: String, isPdf: Boolean)
        fun onNext(courseElementId: String)
        fun onClose(nextStep: AttemptNextStep)
        fun onRetry()
        fun onReview()
    }

    sealed class Mode {
        /**
         * No attempt and inactive unless a mode overrides them; Retry overrides only the flag.
         */
        open val attemptId: Id<Attempt>? = null
        open val isActive: Boolean = false

        data class Player(
            override val attemptId: Id<Attempt>,
            override val isActive: Boolean,
            val isSocialActionsEnabled: Boolean,
        ) : Mode()

        /**
         * Without an attempt id, sending an answer in this mode fails.
         */
        data object Viewer : Mode()

        /**
         * Always active, whatever the attempt.
         */
        data class Challenge(override val attemptId: Id<Attempt>) : Mode() {
            override val isActive = true
        }

        /** Answers again the question of a correction to retry. */
        data class Retry(val correctionId: String) : Mode() {
            override val isActive = true
        }
    }
}
