/*
 * Adapter stores catalogGroups as text. The list is never null, so every read and write passes
 * through the adapter.
 */
package com.m360.mobile.database.offline

import app.cash.sqldelight.ColumnAdapter

/**
 * One course a company offers on shared devices, with its catalog groups.
 */
data class DbSharedModeCourse(
    val companyId: String,
    val id: String,
    val catalogGroups: List<String>,
) {
    class Adapter(
        val catalogGroupsAdapter: ColumnAdapter<List<String>, String>,
    )
}
