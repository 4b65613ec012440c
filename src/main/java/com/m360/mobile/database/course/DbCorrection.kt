package com.m360.mobile.database.course

import app.cash.sqldelight.ColumnAdapter

data class DbCorrection(
    val courseElementId: String,
    val matchingAnswers: List<String>,
    val proposals: List<String>,
    val options: List<String>,
    val gapCorrections: List<String>,
    val syncedAt: Long,
) {
    class Adapter(
        val matchingAnswersAdapter: ColumnAdapter<List<String>, String>,
        val proposalsAdapter: ColumnAdapter<List<String>, String>,
        val optionsAdapter: ColumnAdapter<List<String>, String>,
        val gapCorrectionsAdapter: ColumnAdapter<List<String>, String>,
    )
}
