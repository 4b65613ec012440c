package com.m360.mobile.database.course

import app.cash.sqldelight.ColumnAdapter

data class DbGapCorrection(
    val id: String,
    val placeholders: List<String>,
) {
    class Adapter(
        val placeholdersAdapter: ColumnAdapter<List<String>, String>,
    )
}
