/*
 * Row model of one user's session workspaces: five id sets, each stored as text through its own
 * adapter, plus the sync time.
 */
package com.m360.mobile.database.workspace

import app.cash.sqldelight.ColumnAdapter
import com.m360.mobile.util.Id

/**
 * The workspaces of the session of one user.
 */
data class DbSessionWorkspace(
    val userId: String,
    val selectedWorkspaceIds: Set<Id<*>>,
    val handledWorkspaceIds: Set<Id<*>>,
    val handledWorkspaceSlugIds: Set<Id<*>>,
    val groupsWorkspaceIds: Set<Id<*>>,
    val accountWorkspaceIds: Set<Id<*>>,
    val syncedAt: Long,
) {
    /**
     * One adapter for each set column, all of the same id-set shape.
     */
    class Adapter(
        val selectedWorkspaceIdsAdapter: ColumnAdapter<Set<Id<*>>, String>,
        val handledWorkspaceIdsAdapter: ColumnAdapter<Set<Id<*>>, String>,
        val handledWorkspaceSlugIdsAdapter: ColumnAdapter<Set<Id<*>>, String>,
        val groupsWorkspaceIdsAdapter: ColumnAdapter<Set<Id<*>>, String>,
        val accountWorkspaceIdsAdapter: ColumnAdapter<Set<Id<*>>, String>,
    )
}
