/*
 * The play settings of an attempt, as the domain sees them. AttemptApi fills them from the API,
 * turning the two timeouts from seconds into Durations and an absent grace period into
 * Duration.INFINITE.
 */
package com.m360.mobile.attempt.core.entity

import kotlin.time.Duration

/**
 * How an attempt is played: when corrections and the forum show, and what the learner may do.
 */
data class AttemptOptions(
    val useRandomization: Boolean?,
    val showCorrection: ShowCorrection,
    val showForum: ShowForum,
    val isCommittedAnswer: Boolean,
    val isOfflineModeSupported: Boolean,
    val isReadOnly: Boolean,
    val lostFocusTimeout: Duration,
    val gracePeriod: Duration,
    val scoreThreshold: Double,
    val isRusticiProgressingBlocked: Boolean?,
    val answerOpenQuestions: Boolean = false,
    val blockPrematureExit: Boolean = false,
    val isRetryEnabled: Boolean = false,
) {
    /**
     * Both enums are used directly in the serializable API options, so the platform sends these
     * exact names.
     */
    enum class ShowCorrection { OnAnswer, OnCompletion, OnSuccess, Never }

    enum class ShowForum { OnAnswer, OnCompletion, OnSuccess, Never }
}
