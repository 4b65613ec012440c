package com.m360.mobile.attempt.core.entity

/**
 * The context a course is played in, with the data the platform completed it with.
 */
data class CourseContext(
    val attemptContext: AttemptContext,
)
