/*
 * Holds one learner's stats on a path: progress, an optional score, time spent, and two statuses
 * of the same DetailedStatus type. It also has an optional Result that stays null unless set.
 */
package com.m360.mobile.managerdashboard.core.entity

data class PathTrainingStats(
    val learnerId: String,
    val progress: Int,
    val score: Int?,
    val timeSpent: Int,
    val detailedStatus: DetailedStatus,
    val status: DetailedStatus,
    val result: Result? = null
) {
    data class DetailedStatus(
        val type: Type
    ) {
        enum class Type {
            Late,
            NotEnrolled,
            NotYetStarted,
            OnTime,
            AwaitingCorrection,
            SessionNotOpened,
            Unsuccessful,
            Successful,
            Completed,
            ToRetake
        }
    }

    /**
     * A narrower outcome set than DetailedStatus.Type.
     */
    enum class Result {
        AwaitingCorrection,
        Retake,
        Successful,
        Unsuccessful
    }
}
