/*
 * Holds a manager's stats in app types, built from the API's response. It carries totals over all
 * trainings, a row per training, and, per learner, the trainings they follow with end dates;
 * getTrainingsEndingSoon reads those end dates to flag paths.
 */
package com.m360.mobile.managerdashboard.core.entity

import com.m360.mobile.util.Timestamp

/**
 * A manager's stats: over all trainings, per training and per learner.
 */
data class TrainingStats(
    val aggregatedStats: AggregatedStats,
    val trainingsStats: List<TrainingStat>,
    val usersStats: List<UserStats>,
) {
    /** Rates in percent, null when there is nothing to compute them from. */
    data class AggregatedStats(
        val completionRate: Float?,
        val score: Float?,
    )

    data class TrainingStat(
        val id: String,
        val name: String,
        val type: Type,
    ) {
        enum class Type { Course, Path }
    }

    data class UserStats(
        val id: String,
        val name: String,
        val trainings: List<UserTraining>,
    ) {
        data class UserTraining(
            val id: String,
            val endDate: Timestamp?,
        )
    }
}
