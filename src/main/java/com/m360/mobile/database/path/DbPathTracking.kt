/*
 * Row model of the DbPathTracking table; both chapter lists are stored as text.
 */
package com.m360.mobile.database.path

import app.cash.sqldelight.ColumnAdapter

/**
 * The progress of one user in one path session.
 */
data class DbPathTracking(
    val pathSessionId: String,
    val userId: String,
    val chapterProgresses: List<String>,
    val completedChapters: List<String>,
    val syncedAt: Long,
) {
    /**
     * Holds the two adapters between the stored text and the chapter lists.
     */
    class Adapter(
        val chapterProgressesAdapter: ColumnAdapter<List<String>, String>,
        val completedChaptersAdapter: ColumnAdapter<List<String>, String>,
    )
}
