package com.m360.mobile.database.course

/**
 * One sheet in one content language.
 */
data class DbSheet(
    val id: String,
    val linkedMediaId: String?,
    val title: String?,
    val htmlBody: String?,
    val language: String,
    val syncedAt: Long,
    val isDownloadable: Boolean,
    val createdForCourseId: String?,
)
