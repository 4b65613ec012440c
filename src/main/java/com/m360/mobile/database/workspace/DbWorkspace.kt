package com.m360.mobile.database.workspace

import app.cash.sqldelight.ColumnAdapter
import com.m360.mobile.util.Id

/**
 * The workspace of one user: the assigned paths and the started trainings (id and type).
 */
data class DbWorkspace(
    val userId: String,
    val pathIds: Set<Id<*>>,
    val trainingIds: Set<Pair<Id<*>, String>>,
    val syncedAt: Long,
) {
    class Adapter(
        val pathIdsAdapter: ColumnAdapter<Set<Id<*>>, String>,
        val trainingIdsAdapter: ColumnAdapter<Set<Pair<Id<*>, String>>, String>,
    )
}
