/*
 * Row model of the DbPath table as PathQueries maps it; groups is stored as text.
 */
package com.m360.mobile.database.path

import app.cash.sqldelight.ColumnAdapter

/**
 * A path session as one user sees it: its variant, whether it has a picture, its groups.
 */
data class DbPath(
    val pathSessionId: String,
    val userId: String,
    val variantId: String,
    val hasPicture: Boolean,
    val groups: List<String>,
    val syncedAt: Long,
) {
    /**
     * Holds the adapter that PathQueries uses to decode the groups column.
     */
    class Adapter(
        val groupsAdapter: ColumnAdapter<List<String>, String>,
    )
}
