package com.m360.mobile.attempt.core.entity

/**
 * What closing an attempt gives: whether it is finished, its result and its final progress.
 */
data class AttemptClosing(
    val isFinished: Boolean,
    val result: Attempt.Result?,
    val progress: Int,
)
