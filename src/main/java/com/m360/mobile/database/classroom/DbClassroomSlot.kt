/*
 * Row of one classroom slot, whose speaker and trainer lists each occupy one text column.
 */
package com.m360.mobile.database.classroom

import app.cash.sqldelight.ColumnAdapter

/**
 * One slot of a classroom with its speakers and trainers.
 */
data class DbClassroomSlot(
    val id: String,
    val classroomId: String,
    val speakers: List<String>,
    val trainers: List<String>,
    val syncedAt: Long,
) {
    /**
     * Converters between those lists and their stored text.
     */
    class Adapter(
        val speakersAdapter: ColumnAdapter<List<String>, String>,
        val trainersAdapter: ColumnAdapter<List<String>, String>,
    )
}
