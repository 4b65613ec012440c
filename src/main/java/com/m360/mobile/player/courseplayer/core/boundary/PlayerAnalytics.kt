/*
 * Declares the analytics events the course player reports: course launch, activity play, question
 * correction display, training finish, and media or sheet downloads. Implementations choose where
 * events go, and correction outcomes are passed as CorrectionDescriptionSuccess.
 */
package com.m360.mobile.player.courseplayer.core.boundary

import com.m360.mobile.attempt.core.entity.Attempt
import com.m360.mobile.attempt.core.entity.AttemptContext
import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.media.core.entity.Media
import com.m360.mobile.player.courseplayer.core.entity.PlayerAttempt
import com.m360.mobile.util.Id

interface PlayerAnalytics {

    fun onLearnLaunchCourse(progress: Int, numberOfActivities: Int, attemptContext: AttemptContext)

    fun onPlayActivity(attempt: Attempt, courseElement: CourseElement)

    fun onPlayActivity(attempt: PlayerAttempt, courseElement: CourseElement)

    fun onDisplayQuestionCorrection(
        activityType: CourseElement.Type,
        progress: Int,
        activityPosition: Int,
        attemptContext: AttemptContext,
        success: CorrectionDescriptionSuccess,
    )

    fun onFinishTraining(attemptContext: AttemptContext)

    fun onMediaDownload(mediaId: Id<Media>, fileExtension: String)

    fun onSheetDownload()

    enum class CorrectionDescriptionSuccess {
        TRUE,
        FALSE,
        WAITING_CORRECTION,
        POLL,
        ;

        // Each outcome has its own fixed lowercase label, so code calling toString gets "true",
        // "false", "standby" or "null" rather than the enum constant names.
        override fun toString(): String = when (this) {
            TRUE -> "true"
            FALSE -> "false"
            WAITING_CORRECTION -> "standby"
            POLL -> "null"
        }
    }
}
