/*
 * Reads and upserts a user's DbWorkspace row through raw SQL on the driver. The two set columns
 * pass through the adapters given at construction: insert encodes them to text before binding, and
 * get decodes them from the cursor. insert notifies the DbWorkspace table and GetQuery listens on
 * that name, so observers of get run again after a write.
 */
package com.m360.mobile.database.workspace

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import com.m360.mobile.util.Id

/**
 * Typed queries over the DbWorkspace table: one row per user.
 */
public class WorkspaceQueries(
  driver: SqlDriver,
  private val DbWorkspaceAdapter: DbWorkspace.Adapter,
) : TransacterImpl(driver) {
  /**
   * Columns map by their position in the SELECT, and assigned and started are decoded before the
   * mapper sees them.
   */
  public fun <T : Any> get(userId: String, mapper: (
    userId: String,
    assigned: Set<Id<*>>,
    started: Set<Pair<Id<*>, String>>,
    syncedAt: Long,
  ) -> T): Query<T> = GetQuery(userId) { cursor ->
    mapper(
      cursor.getString(0)!!,
      DbWorkspaceAdapter.assignedAdapter.decode(cursor.getString(1)!!),
      DbWorkspaceAdapter.startedAdapter.decode(cursor.getString(2)!!),
      cursor.getLong(3)!!
    )
  }

  public fun get(userId: String): Query<DbWorkspace> = get(userId) { userId_, assigned, started, syncedAt ->
    DbWorkspace(
      userId_,
      assigned,
      started,
      syncedAt
    )
  }

  /**
   * INSERT OR REPLACE makes a later write that clashes on the table's key overwrite the earlier
   * row.
   */
  public fun insert(workspace: DbWorkspace) {
    driver.execute(1002264418, """
        |INSERT OR REPLACE INTO DbWorkspace(
        |    userId,
        |    assigned,
        |    started,
        |    syncedAt
        |) VALUES (?, ?, ?, ?)
        """.trimMargin(), 4) {
      bindString(0, workspace.userId)
      bindString(1, DbWorkspaceAdapter.assignedAdapter.encode(workspace.assigned))
      bindString(2, DbWorkspaceAdapter.startedAdapter.encode(workspace.started))
      bindLong(3, workspace.syncedAt)
    }
    notifyQueries(1002264418) { emit ->
      emit("DbWorkspace")
    }
  }

  private inner class GetQuery<out T : Any>(
    public val userId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("DbWorkspace", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("DbWorkspace", listener = listener)
    }

    /**
     * Matches on userId alone, with no sync-time filter, so judging freshness is left to the
     * caller.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1528572968, """SELECT DbWorkspace.userId, DbWorkspace.assigned, DbWorkspace.started, DbWorkspace.syncedAt FROM DbWorkspace WHERE userId = ?""", mapper, 1) {
      bindString(0, userId)
    }

    override fun toString(): String = "Workspace.sq:get"
  }
}
