/*
 * Holds one row of the DbGroup table, and Adapter bundles one column adapter per id list.
 * GroupQueries calls an adapter only for a non-null list, so a null list is stored as SQL NULL and
 * is read back as null. An empty list still goes through its adapter.
 */
package com.m360.mobile.database.group

import app.cash.sqldelight.ColumnAdapter

/**
 * One group row; the id lists are stored as text through their adapters.
 */
data class DbGroup(
    val id: String,
    val parentGroupId: String?,
    val name: String,
    val companyId: String,
    val ownerId: String?,
    val learnerIds: List<String>?,
    val groupAdminIds: List<String>?,
    val allAdminIds: List<String>?,
    val coachIds: List<String>?,
    val authorIds: List<String>?,
    val message: String?,
    val type: String,
    val syncedAt: Long,
) {
    class Adapter(
        val learnerIdsAdapter: ColumnAdapter<List<String>, String>,
        val groupAdminIdsAdapter: ColumnAdapter<List<String>, String>,
        val allAdminIdsAdapter: ColumnAdapter<List<String>, String>,
        val coachIdsAdapter: ColumnAdapter<List<String>, String>,
        val authorIdsAdapter: ColumnAdapter<List<String>, String>,
    )
}
