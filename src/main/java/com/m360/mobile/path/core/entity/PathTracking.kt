/*
 * Tracking of one learner in a path session. Each step tracking names its step by id and uses the
 * same type enum as Path steps, along with its own progress, status, result and accessibility.
 */
package com.m360.mobile.path.core.entity

/**
 * A learner's way through a path session: overall progress and the state of each step.
 */
data class PathTracking(
    val sessionId: String,
    val progress: Int,
    val stepTrackings: List<StepTracking>,
) {
    data class Step(
        val id: String,
        val type: Path.Step.Type,
    )

    data class StepTracking(
        val step: Step,
        val status: Status,
        val progress: Int,
        val result: Result?,
        val accessibility: Accessibility,
    ) {
        enum class Result { Successful, Failed }
    }

    enum class Status { Unknown, Completed }

    /** Linearity: the step opens only once every step before it succeeded. */
    enum class Accessibility { Accessible, Linearity }
}
