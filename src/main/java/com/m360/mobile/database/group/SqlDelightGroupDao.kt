/*
 * Reads and writes groups through the generated group queries, turning query errors into Failure
 * values. A freshness duration becomes a syncedAt cutoff, which the queries use to decide which
 * rows count as fresh enough. Bulk reads run in chunks and are then matched back to each requested
 * id.
 */
package com.m360.mobile.database.group

import com.m360.mobile.database.M360Database
import com.m360.mobile.database.util.mapByChunk
import com.m360.mobile.group.core.entity.Group
import com.m360.mobile.group.data.GroupDao
import com.m360.mobile.util.Either
import com.m360.mobile.util.Failure
import com.m360.mobile.util.Id
import com.m360.mobile.util.Success
import com.m360.mobile.util.raws
import com.m360.mobile.util.extensions.toSyncedAt
import kotlin.time.Duration

internal class SqlDelightGroupDao(
    database: M360Database,
) : GroupDao {

    private val queries = database.groupQueries

    override fun getGroup(
        id: Id<Group>,
        freshness: Duration,
    ): Either<Group, Throwable> {
        // executeAsOne throws when no row matches the id and cutoff, so a missing or stale group
        // comes back as Failure rather than an exception.
        return try {
            val syncedAt = freshness.toSyncedAt().milliseconds
            val dbGroup = queries.getGroup(id.raw, syncedAt).executeAsOne()
            Success(dbGroup.toModel())
        } catch (e: Throwable) {
            Failure(e)
        }
    }

    override fun getGroups(
        ids: List<Id<Group>>,
        freshness: Duration,
    ): Map<Id<Group>, Either<Group, Throwable>> {
        val syncedAt = freshness.toSyncedAt().milliseconds
        // The ids are queried chunk by chunk, and the results are combined into one list to search
        // below.
        val dbGroups = ids.raws.mapByChunk { chunk ->
            queries.getGroups(chunk, syncedAt).executeAsList()
        }
        // Each requested id gets its own result. An id with no matching row makes first throw
        // NoSuchElementException, which becomes that entry's Failure. Duplicate ids collapse into
        // one map key.
        return ids.associateWith { id ->
            try {
                val dbGroup = dbGroups.first { it.id == id.raw }
                Success(dbGroup.toModel())
            } catch (e: Throwable) {
                Failure(e)
            }
        }
    }

    /**
     * Each group is inserted with its own query call, in list order.
     */
    override fun store(groups: List<Group>) {
        groups.forEach { group ->
            queries.insert(group.toDb())
        }
    }
}
