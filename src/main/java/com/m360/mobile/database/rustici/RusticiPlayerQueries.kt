/*
 * Reads, clears and inserts player rows with raw SQL on the driver. After executing, each write
 * calls notifyQueries with the table name, which tells the listeners added by GetPlayerQuery to
 * run again. The table holds a single row only if callers run clear before insert, as the DAO does
 * inside one transaction.
 */
package com.m360.mobile.database.rustici

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

/**
 * Typed queries over the DbRusticiPlayer table, which holds at most the one player version last
 * fetched.
 */
public class RusticiPlayerQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Rows synced before syncedAt are left out, so a stale player reads as no row.
   */
  public fun <T : Any> getPlayer(syncedAt: Long, mapper: (
    version: String,
    syncedAt: Long,
  ) -> T): Query<T> = GetPlayerQuery(syncedAt) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getLong(1)!!
    )
  }

  public fun getPlayer(syncedAt: Long): Query<DbRusticiPlayer> = getPlayer(syncedAt) { version, syncedAt_ ->
    DbRusticiPlayer(
      version,
      syncedAt_
    )
  }

  /**
   * Deletes every row, fresh or stale.
   */
  public fun clear() {
    driver.execute(-845830516, """DELETE FROM DbRusticiPlayer""", 0) {
    }
    notifyQueries(-845830516) { emit ->
      emit("DbRusticiPlayer")
    }
  }

  /**
   * INSERT OR REPLACE replaces a row that clashes on the table's key instead of failing.
   */
  public fun insert(player: DbRusticiPlayer) {
    driver.execute(-930492260, """
        |INSERT OR REPLACE INTO DbRusticiPlayer(
        |    version,
        |    syncedAt
        |) VALUES (?, ?)
        """.trimMargin(), 2) {
      bindString(0, player.version)
      bindLong(1, player.syncedAt)
    }
    notifyQueries(-930492260) { emit ->
      emit("DbRusticiPlayer")
    }
  }

  private inner class GetPlayerQuery<out T : Any>(
    public val syncedAt: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("DbRusticiPlayer", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("DbRusticiPlayer", listener = listener)
    }

    /**
     * With a bound of 1000, a row synced at 1000 is returned and one synced at 999 is hidden.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1595562978, """SELECT DbRusticiPlayer.version, DbRusticiPlayer.syncedAt FROM DbRusticiPlayer WHERE syncedAt >= ?""", mapper, 1) {
      bindLong(0, syncedAt)
    }

    /**
     * Gives the query's file and label as its text form.
     */
    override fun toString(): String = "RusticiPlayer.sq:getPlayer"
  }
}
