/*
 * Adapter has one adapter per column and turns the two non-null lists, sheets and questions, into
 * stored text and back. syncedAt stays a plain Long.
 */
package com.m360.mobile.database.offline

import app.cash.sqldelight.ColumnAdapter

/**
 * The sheets and questions a course downloaded for offline use holds, per language.
 */
data class DbOfflineContent(
    val courseId: String,
    val language: String,
    val sheets: List<String>,
    val questions: List<String>,
    val syncedAt: Long,
) {
    class Adapter(
        val sheetsAdapter: ColumnAdapter<List<String>, String>,
        val questionsAdapter: ColumnAdapter<List<String>, String>,
    )
}
