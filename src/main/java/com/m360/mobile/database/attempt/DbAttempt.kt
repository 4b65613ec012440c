/*
 * Holds one stored course attempt as a plain record, plus a holder for the SQLDelight column
 * adapters that store its collection fields as single strings.
 */
package com.m360.mobile.database.attempt

import app.cash.sqldelight.ColumnAdapter

data class DbAttempt(
    val id: String,
    val createdAt: Long,
    val authorId: String,
    val courseId: String,
    val sessionId: String?,
    val courseElementIds: Set<String>,
    val progress: Long,
    val lastPlayedElementId: String?,
    val onlineGlobalTime: Long?,
    val offlineTimelogs: List<String>,
    val result: String?,
    val isFinished: Boolean,
    val isUploaded: Boolean,
    val syncedAt: Long,
    val language: String?,
    val trainingName: String?,
    val pathSessionId: String?,
    val data_: String?,
    val rusticiRegistrationId: String?,
    val isLegacyScorm: Boolean,
    val completedAt: Long?,
    val nextUploadDate: Long?,
) {
    /**
     * Each adapter maps a collection to one String column, so the List keeps the order and
     * duplicates of the timelogs while the Set drops repeated element ids.
     */
    class Adapter(
        val courseElementIdsAdapter: ColumnAdapter<Set<String>, String>,
        val offlineTimelogsAdapter: ColumnAdapter<List<String>, String>,
    )
}
