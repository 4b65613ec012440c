/*
 * Row of one question's correction, with the optional areas list kept in one text column.
 */
package com.m360.mobile.database.course

import app.cash.sqldelight.ColumnAdapter

/**
 * The correction of one question. kind names the kind; isTrue is the answer of a true/false
 * question, areas the zones of an area question as "startX,startY,endX,endY". The gaps of a fill-
 * the-gaps question are in DbGapCorrection.
 */
data class DbCorrection(
    val courseElementId: String,
    val kind: String,
    val isTrue: Boolean?,
    val areas: List<String>?,
    val syncedAt: Long,
) {
    /**
     * areasAdapter turns areas to and from that text; a null areas bypasses it.
     */
    class Adapter(
        val areasAdapter: ColumnAdapter<List<String>, String>,
    )
}
