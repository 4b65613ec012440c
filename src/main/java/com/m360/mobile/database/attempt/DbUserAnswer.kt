package com.m360.mobile.database.attempt

import app.cash.sqldelight.ColumnAdapter

data class DbUserAnswer(
    val attemptId: String,
    val courseElementId: String,
    val correction: Pair<String, String>?,
    val matchingAnswers: List<String>,
    val proposals: List<String>,
    val options: List<String>,
    val gapCorrections: List<String>,
    val sortingAnswers: List<String>,
    val scale: Pair<String, String>?,
    val totalScale: Pair<String, String>?,
) {
    class Adapter(
        val correctionAdapter: ColumnAdapter<Pair<String, String>, String>,
        val matchingAnswersAdapter: ColumnAdapter<List<String>, String>,
        val proposalsAdapter: ColumnAdapter<List<String>, String>,
        val optionsAdapter: ColumnAdapter<List<String>, String>,
        val gapCorrectionsAdapter: ColumnAdapter<List<String>, String>,
        val sortingAnswersAdapter: ColumnAdapter<List<String>, String>,
        val scaleAdapter: ColumnAdapter<Pair<String, String>, String>,
        val totalScaleAdapter: ColumnAdapter<Pair<String, String>, String>,
    )
}
