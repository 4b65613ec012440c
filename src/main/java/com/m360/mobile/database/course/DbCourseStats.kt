package com.m360.mobile.database.course

/**
 * The stats of one course.
 */
data class DbCourseStats(
    val courseId: String,
    val success: Long,
    val views: Long,
    val medianTime: Long,
    val syncedAt: Long,
)
