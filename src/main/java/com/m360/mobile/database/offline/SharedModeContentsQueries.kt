/*
 * Reads and writes DbSharedModeContents through the shared driver. getContents reads a company's
 * row only if it was synced at or after a bound. getAllContents reads every row with no filter.
 * insert writes a row and then wakes listeners on the table. The courses column is non-null, so it
 * always goes through the adapter in both directions.
 */
package com.m360.mobile.database.offline

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

/**
 * Typed queries over the DbSharedModeContents table: what one company offers on shared devices.
 */
public class SharedModeContentsQueries(
  driver: SqlDriver,
  private val DbSharedModeContentsAdapter: DbSharedModeContents.Adapter,
) : TransacterImpl(driver) {
  public fun <T : Any> getContents(companyId: String, syncedAt: Long, mapper: (
    companyId: String,
    courses: List<String>,
    syncedAt: Long,
  ) -> T): Query<T> = GetContentsQuery(companyId, syncedAt) { cursor ->
    mapper(
      cursor.getString(0)!!,
      DbSharedModeContentsAdapter.coursesAdapter.decode(cursor.getString(1)!!),
      cursor.getLong(2)!!
    )
  }

  public fun getContents(companyId: String, syncedAt: Long): Query<DbSharedModeContents> = getContents(companyId, syncedAt) { companyId_, courses, syncedAt_ ->
    DbSharedModeContents(
      companyId_,
      courses,
      syncedAt_
    )
  }

  /**
   * Built with the library's plain Query factory, since it takes no arguments. It still listens on
   * "DbSharedModeContents", so an insert re-runs it. It applies no freshness bound, so stale rows
   * are returned as well.
   */
  public fun <T : Any> getAllContents(mapper: (
    companyId: String,
    courses: List<String>,
    syncedAt: Long,
  ) -> T): Query<T> = Query(2093526288, arrayOf("DbSharedModeContents"), driver, "SharedModeContents.sq", "getAllContents", "SELECT DbSharedModeContents.companyId, DbSharedModeContents.courses, DbSharedModeContents.syncedAt FROM DbSharedModeContents") { cursor ->
    mapper(
      cursor.getString(0)!!,
      DbSharedModeContentsAdapter.coursesAdapter.decode(cursor.getString(1)!!),
      cursor.getLong(2)!!
    )
  }

  public fun getAllContents(): Query<DbSharedModeContents> = getAllContents() { companyId, courses, syncedAt ->
    DbSharedModeContents(
      companyId,
      courses,
      syncedAt
    )
  }

  /**
   * Writes the courses list whole. On a conflict the stored row is replaced, so the ids are never
   * merged with an earlier list.
   */
  public fun insert(contents: DbSharedModeContents) {
    driver.execute(179283, """
        |INSERT OR REPLACE INTO DbSharedModeContents(
        |    companyId,
        |    courses,
        |    syncedAt
        |) VALUES (?, ?, ?)
        """.trimMargin(), 3) {
      bindString(0, contents.companyId)
      bindString(1, DbSharedModeContentsAdapter.coursesAdapter.encode(contents.courses))
      bindLong(2, contents.syncedAt)
    }
    notifyQueries(179283) { emit ->
      emit("DbSharedModeContents")
    }
  }

  private inner class GetContentsQuery<out T : Any>(
    public val companyId: String,
    public val syncedAt: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("DbSharedModeContents", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("DbSharedModeContents", listener = listener)
    }

    /**
     * Returns no row when the stored row is older than the bound. For example, with syncedAt 5000
     * stored, a bound of 6000 finds nothing and a bound of 5000 finds the row.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(2024232496, """SELECT DbSharedModeContents.companyId, DbSharedModeContents.courses, DbSharedModeContents.syncedAt FROM DbSharedModeContents WHERE companyId = ? AND syncedAt >= ?""", mapper, 2) {
      bindString(0, companyId)
      bindLong(1, syncedAt)
    }

    override fun toString(): String = "SharedModeContents.sq:getContents"
  }
}
