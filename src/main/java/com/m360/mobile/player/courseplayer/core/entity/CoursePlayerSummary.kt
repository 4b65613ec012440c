/*
 * Holds the player's steps, its active step and its in-progress step indexes.
 */
package com.m360.mobile.player.courseplayer.core.entity

data class CoursePlayerSummary(
    val steps: List<CoursePlayerStep>,
    val activeStepIndex: Int,
    val inProgressStepIndex: Int?,
    val isActive: Boolean,
)
