/*
 * Turns player events into named analytics events, each with a map of properties, and sends them
 * all through the one AnalyticsManager. Most methods implement the player's analytics boundary.
 * Ids and activity types are sent by their raw values.
 */
package com.m360.mobile.player.analytics

import com.m360.mobile.analytics.core.boundary.AnalyticsManager
import com.m360.mobile.attempt.core.entity.Attempt
import com.m360.mobile.attempt.core.entity.AttemptContext
import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.media.core.entity.Media
import com.m360.mobile.player.courseplayer.core.boundary.PlayerAnalytics.CorrectionDescriptionSuccess
import com.m360.mobile.player.courseplayer.core.entity.PlayerAttempt
import com.m360.mobile.util.Id

class PlayerAnalytics(private val analytics: AnalyticsManager) : com.m360.mobile.player.courseplayer.core.boundary.PlayerAnalytics {
    /**
     * This method is not part of the boundary. It always tags the training type as "course".
     */
    fun onPlayTraining(courseId: String) {
        analytics.logEvent("Play training", mapOf("trainingId" to courseId, "trainingType" to "course"))
    }

    override fun onLearnLaunchCourse(progress: Int, numberOfActivities: Int, attemptContext: AttemptContext) =
        analytics.logEvent("Launch course", mapOf("trainingId" to attemptContext.courseId.raw, "progress" to progress, "activities" to numberOfActivities))

    /**
     * Both attempt overloads ignore the attempt and delegate to the private overload below. An
     * activity is therefore logged the same way whichever attempt type the caller holds.
     */
    override fun onPlayActivity(attempt: Attempt, courseElement: CourseElement) = onPlayActivity(courseElement)

    override fun onPlayActivity(attempt: PlayerAttempt, courseElement: CourseElement) = onPlayActivity(courseElement)

    private fun onPlayActivity(courseElement: CourseElement) =
        analytics.logEvent("Play activity", mapOf("activityId" to courseElement.id.raw, "activityType" to courseElement.type.raw))

    /**
     * The attempt context is accepted but not sent. The success value is sent in its string form,
     * and the position is the index supplied by the caller.
     */
    override fun onDisplayQuestionCorrection(
        activityType: CourseElement.Type,
        progress: Int,
        activityPosition: Int,
        attemptContext: AttemptContext,
        success: CorrectionDescriptionSuccess,
    ) = analytics.logEvent(
        "Display correction",
        mapOf("activityType" to activityType.raw, "progress" to progress, "position" to activityPosition, "success" to success.toString()),
    )

    override fun onFinishTraining(attemptContext: AttemptContext) =
        analytics.logEvent("Finish training", mapOf("trainingId" to attemptContext.courseId.raw))

    override fun onMediaDownload(mediaId: Id<Media>, fileExtension: String) =
        analytics.logEvent("Media download", mapOf("mediaId" to mediaId.raw, "extension" to fileExtension))

    /**
     * Logged under its name alone, with no properties.
     */
    override fun onSheetDownload() = analytics.logEvent("Sheet download")
}
