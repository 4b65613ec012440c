package com.m360.mobile.attempt.core.entity

import com.m360.mobile.achievements.core.entity.Achievement

/**
 * What closing an attempt gives: whether it is finished, its result, its final progress and the user's achievements that progressed.
 */
data class AttemptClosing(
    val isFinished: Boolean,
    val result: Attempt.Result?,
    val progress: Int,
    val achievements: List<Achievement> = emptyList(),
)
