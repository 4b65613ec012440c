/*
 * Declares the storage of the offline player's version record, read back only when fresh enough.
 */
package com.m360.mobile.rustici.data.database

import com.m360.mobile.rustici.core.entity.RusticiPlayer
import com.m360.mobile.util.Either
import kotlin.time.Duration

interface RusticiPlayerDao {
    /** The stored player, failing when there is none synced within the freshness. */
    suspend fun getPlayer(freshness: Duration): Either<RusticiPlayer, Throwable>

    /**
     * The saved syncedAt is what getPlayer's freshness is measured against.
     */
    suspend fun savePlayer(player: RusticiPlayer): Either<Unit, Throwable>
}
