package com.m360.mobile.database.offline

import app.cash.sqldelight.ColumnAdapter

data class DbSharedModeContents(
    val companyId: String,
    val apprenticeshipIds: List<String>,
    val trainingIds: List<String>,
    val courses: List<String>,
    val groupPositions: List<String>,
    val presentationIds: List<String>,
    val pathIds: List<String>,
    val syncedAt: Long,
) {
    class Adapter(
        val apprenticeshipIdsAdapter: ColumnAdapter<List<String>, String>,
        val trainingIdsAdapter: ColumnAdapter<List<String>, String>,
        val coursesAdapter: ColumnAdapter<List<String>, String>,
        val groupPositionsAdapter: ColumnAdapter<List<String>, String>,
        val presentationIdsAdapter: ColumnAdapter<List<String>, String>,
        val pathIdsAdapter: ColumnAdapter<List<String>, String>,
    )
}
