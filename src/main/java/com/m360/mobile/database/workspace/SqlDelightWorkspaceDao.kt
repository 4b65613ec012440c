/*
 * Maps Workspace entities to single DbWorkspace rows and back, running every call through dbCall
 * on the IO dispatcher. Started trainings are stored as an id and the enum name, and toModel
 * rebuilds the enum from that name.
 */
package com.m360.mobile.database.workspace

import com.m360.mobile.database.M360Database
import com.m360.mobile.database.util.dbCall
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id
import com.m360.mobile.util.Timestamp
import com.m360.mobile.workspace.core.entity.TrainingId
import com.m360.mobile.workspace.core.entity.Workspace
import com.m360.mobile.workspace.data.database.WorkspaceDao

/**
 * One workspace per user: the paths assigned to them and the trainings they started.
 */
internal class SqlDelightWorkspaceDao(
    database: M360Database,
) : WorkspaceDao {
    private val queries = database.workspaceQueries

    override suspend fun get(userId: String): Either<Workspace?, Throwable> = dbCall {
        // A user with no row gives a Success holding null, not a failure.
        queries.get(userId).executeAsOneOrNull()?.toModel()
    }

    override suspend fun store(workspace: Workspace): Either<Unit, Throwable> = dbCall {
        // The insert replaces any earlier row of the same user.
        queries.insert(workspace.toDb())
    }

    /**
     * A user with no stored workspace gets an empty one, stored with the oldest sync time so it
     * never counts as fresh.
     */
    override suspend fun getOrCreate(userId: String): Either<Workspace, Throwable> = dbCall {
        // The empty workspace is inserted before it is returned, so the next get finds it.
        queries.transactionWithResult {
            queries.get(userId).executeAsOneOrNull()?.toModel()
                ?: Workspace(userId, emptySet(), emptySet(), Timestamp(0)).also { queries.insert(it.toDb()) }
        }
    }
}

private fun Workspace.toDb() =
    DbWorkspace(
        userId = userId,
        assigned = assigned,
        started = started.mapTo(mutableSetOf()) { it.id to it.type.name },
        syncedAt = syncedAt.milliseconds,
    )

/**
 * valueOf throws for a stored type name the enum lacks, and dbCall returns that as a failure.
 */
private fun DbWorkspace.toModel() =
    Workspace(
        userId = userId,
        assigned = assigned.mapTo(mutableSetOf()) { Id(it.raw) },
        started = started.mapTo(mutableSetOf()) { (id, type) -> TrainingId(id, TrainingId.Type.valueOf(type)) },
        syncedAt = Timestamp(syncedAt),
    )
