package com.m360.mobile.database.offline

import app.cash.sqldelight.ColumnAdapter

data class DbSharedModeCourse(
    val id: String,
    val sheetIds: List<String>,
) {
    class Adapter(
        val sheetIdsAdapter: ColumnAdapter<List<String>, String>,
    )
}
