/*
 * Holds the identifier of a single course attempt, decoded with kotlinx.serialization.
 */
package com.m360.mobile.attempt.data.api

import kotlinx.serialization.Serializable

@Serializable
data class ApiLatestCourseAttempt(
    val attemptId: String
)
