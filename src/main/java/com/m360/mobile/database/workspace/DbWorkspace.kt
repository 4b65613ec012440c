/*
 * Row model that WorkspaceQueries reads and writes; both sets go through the adapter.
 */
package com.m360.mobile.database.workspace

import app.cash.sqldelight.ColumnAdapter
import com.m360.mobile.util.Id

/**
 * The workspace of one user: the paths assigned to them and the trainings they started (id and
 * type name).
 */
data class DbWorkspace(
    val userId: String,
    val assigned: Set<Id<*>>,
    val started: Set<Pair<Id<*>, String>>,
    val syncedAt: Long,
) {
    /**
     * assignedAdapter handles the id set, and startedAdapter the set of id and type-name pairs.
     */
    class Adapter(
        val assignedAdapter: ColumnAdapter<Set<Id<*>>, String>,
        val startedAdapter: ColumnAdapter<Set<Pair<Id<*>, String>>, String>,
    )
}
