package com.m360.mobile.database.course

/**
 * The answer to "can this course be taken offline in this language".
 */
data class DbCourseOfflineCheck(
    val courseId: String,
    val language: String,
    val canBeOffline: Boolean,
    val syncedAt: Long,
)
