package com.m360.mobile.database.attempt

/**
 * The options of the attempts played in one context (see contextKey in the attempt DAO); durations
 * in milliseconds.
 */
data class DbAttemptOptions(
    val contextKey: String,
    val useRandomization: Boolean?,
    val showCorrection: String,
    val showForum: String,
    val isCommittedAnswer: Boolean,
    val isOfflineModeSupported: Boolean,
    val isReadOnly: Boolean,
    val lostFocusTimeout: Long,
    val gracePeriod: Long,
    val scoreThreshold: Double,
    val isRusticiProgressingBlocked: Boolean?,
    val answerOpenQuestions: Boolean,
    val blockPrematureExit: Boolean,
    val syncedAt: Long,
)
