package com.m360.mobile.managerdashboard.core.entity

/**
 * A learner a manager follows.
 */
data class Managee(
    val id: String,
    val name: String,
)
