package com.m360.mobile.database.rustici

/**
 * One offline Rustici course of one user; a user and a course make one row.
 */
data class DbRusticiCourse(
    val courseId: String,
    val registrationId: String,
    val userId: String,
    val version: Long,
    val configuration: String?,
    val runtimeXml: String?,
    val attemptId: String?,
)
