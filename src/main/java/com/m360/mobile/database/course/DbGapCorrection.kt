/*
 * Row holding the ordered gap list of one fill-the-gaps correction in a single text column.
 */
package com.m360.mobile.database.course

import app.cash.sqldelight.ColumnAdapter

/**
 * The gaps of one fill-the-gaps correction, in order: "+" followed by the solution, or "-" for a
 * gap without one.
 */
data class DbGapCorrection(
    val courseElementId: String,
    val gaps: List<String>,
) {
    /**
     * Converts gaps to and from that text.
     */
    class Adapter(
        val gapsAdapter: ColumnAdapter<List<String>, String>,
    )
}
