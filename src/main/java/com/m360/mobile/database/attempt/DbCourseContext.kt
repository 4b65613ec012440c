package com.m360.mobile.database.attempt

/**
 * The course context of one attempt context; pathData is the JSON object of a path context's data.
 */
data class DbCourseContext(
    val contextKey: String,
    val courseId: String,
    val kind: String,
    val pathSessionId: String?,
    val pathData: String?,
    val syncedAt: Long,
)
