/*
 * Holds one learner's training stats on a path as decoded by kotlinx.serialization, where
 * detailedStatus and status share the DetailedStatus shape and result may be absent.
 */
package com.m360.mobile.managerdashboard.data.api

import kotlinx.serialization.Serializable

/**
 * When the result key is missing from the input, it decodes to its null default.
 */
@Serializable
data class ApiPathTrainingStats(
    val learnerId: String,
    val progress: Int,
    val score: Int?,
    val timeSpent: Int,
    val detailedStatus: DetailedStatus,
    val status: DetailedStatus,
    val result: Result? = null,
) {
    @Serializable
    data class DetailedStatus(
        val type: Type,
        val reason: Reason? = null
    ) {
        /**
         * The constant names are also the serialized strings, so renaming one changes which input
         * decodes.
         */
        enum class Type {
            late,
            notEnrolled,
            notYetStarted,
            onTime,
            awaitingCorrection,
            sessionNotOpened,
            unsuccessful,
            successful,
            toRetake,
            completed,
        }

        enum class Reason {
            mandatoryReplay,
        }
    }

    enum class Result {
        awaitingCorrection,
        retake,
        successful,
        unsuccessful,
    }
}
