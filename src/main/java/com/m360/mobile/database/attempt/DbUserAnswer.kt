/*
 * Holds one stored answer row; its Adapter supplies the column adapters that UserAnswerQueries
 * uses to store the texts and attachments lists as text and read them back.
 */
package com.m360.mobile.database.attempt

import app.cash.sqldelight.ColumnAdapter

/**
 * One answer of an attempt, at its position among the answers. contentType names the kind of
 * answer and only its columns are filled; each attachment is a JSON array [id, filePath,
 * isUploaded].
 */
data class DbUserAnswer(
    val attemptId: String,
    val courseElementId: String,
    val position: Long,
    val contentType: String,
    val isTrue: Boolean?,
    val texts: List<String>?,
    val pointX: Double?,
    val pointY: Double?,
    val attachments: List<String>?,
    val isSent: Boolean,
    val isCorrect: Boolean?,
    val isManuallyCorrected: Boolean,
) {
    class Adapter(
        val textsAdapter: ColumnAdapter<List<String>, String>,
        val attachmentsAdapter: ColumnAdapter<List<String>, String>,
    )
}
