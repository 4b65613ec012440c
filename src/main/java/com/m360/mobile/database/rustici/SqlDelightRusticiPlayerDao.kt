/*
 * Maps the single stored player row to and from the RusticiPlayer entity. Each call runs on the IO
 * dispatcher through dbCall, which returns any throw as a failure.
 */
package com.m360.mobile.database.rustici

import com.m360.mobile.database.M360Database
import com.m360.mobile.database.util.dbCall
import com.m360.mobile.database.util.oldestSyncedAt
import com.m360.mobile.rustici.core.entity.RusticiPlayer
import com.m360.mobile.rustici.data.database.RusticiPlayerDao
import com.m360.mobile.util.Either
import com.m360.mobile.util.Timestamp
import kotlin.time.Duration

/**
 * Keeps the one player version last fetched; a stale or missing one is a failure.
 */
internal class SqlDelightRusticiPlayerDao(
    database: M360Database,
) : RusticiPlayerDao {
    private val queries = database.rusticiPlayerQueries

    override suspend fun getPlayer(freshness: Duration): Either<RusticiPlayer, Throwable> = dbCall {
        // executeAsOne throws when no row is fresh enough, and also when more than one row is.
        queries.getPlayer(freshness.oldestSyncedAt())
            .executeAsOne()
            .let { RusticiPlayer(it.version, Timestamp(it.syncedAt)) }
    }

    override suspend fun savePlayer(player: RusticiPlayer): Either<Unit, Throwable> = dbCall {
        // Clear and insert share a transaction, so a reader never sees the table empty or holding
        // two players.
        queries.transaction {
            queries.clear()
            queries.insert(DbRusticiPlayer(player.version, player.syncedAt.milliseconds))
        }
    }
}
