package com.m360.mobile.database.media

import app.cash.sqldelight.ColumnAdapter

data class DbMedia(
    val id: String,
    val language: String,
    val sources: List<String>,
    val syncedAt: Long,
) {
    class Adapter(
        val sourcesAdapter: ColumnAdapter<List<String>, String>,
    )
}
