/*
 * Runs the one read on the DbPath table. getPath binds a session, a user and a minimum sync time.
 * GetPathQuery runs the SELECT each time the Query is executed and hands every cursor row to the
 * mapper. Listeners register under the DbPath table name, so a write that notifies that name makes
 * observers run the query again.
 */
package com.m360.mobile.database.path

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

/**
 * Typed queries over the DbPath table: one row per path session and user.
 */
public class PathQueries(
  driver: SqlDriver,
  private val DbPathAdapter: DbPath.Adapter,
) : TransacterImpl(driver) {
  /**
   * Columns are read by their position in the SELECT. All of them are asserted non-null, and
   * groups goes through the adapter's decode.
   */
  public fun <T : Any> getPath(pathSessionId: String, userId: String, syncedAt: Long, mapper: (
    pathSessionId: String,
    userId: String,
    variantId: String,
    hasPicture: Boolean,
    groups: List<String>,
    syncedAt: Long,
  ) -> T): Query<T> = GetPathQuery(pathSessionId, userId, syncedAt) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getBoolean(3)!!,
      DbPathAdapter.groupsAdapter.decode(cursor.getString(4)!!),
      cursor.getLong(5)!!
    )
  }

  public fun getPath(pathSessionId: String, userId: String, syncedAt: Long): Query<DbPath> = getPath(pathSessionId, userId, syncedAt) { pathSessionId_, userId_, variantId, hasPicture, groups, syncedAt_ ->
    DbPath(
      pathSessionId_,
      userId_,
      variantId,
      hasPicture,
      groups,
      syncedAt_
    )
  }

  private inner class GetPathQuery<out T : Any>(
    public val pathSessionId: String,
    public val userId: String,
    public val syncedAt: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("DbPath", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("DbPath", listener = listener)
    }

    /**
     * syncedAt >= ? keeps rows synced at or after the bound. With 1000 bound, a row synced at 1000
     * is returned and one synced at 999 is not.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1253625296, """SELECT DbPath.pathSessionId, DbPath.userId, DbPath.variantId, DbPath.hasPicture, DbPath.groups, DbPath.syncedAt FROM DbPath WHERE pathSessionId = ? AND userId = ? AND syncedAt >= ?""", mapper, 3) {
      bindString(0, pathSessionId)
      bindString(1, userId)
      bindLong(2, syncedAt)
    }

    override fun toString(): String = "Path.sq:getPath"
  }
}
