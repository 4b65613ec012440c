/*
 * Reads and writes DbCorrection rows through a SqlDriver. getCorrection returns a lazy Query whose
 * inner class binds the element id and a minimum sync time on each run and registers its listeners
 * on the DbCorrection table. insert writes a row, then notifies that table so live queries re-run.
 * The areas list passes through the injected adapter in both directions.
 */
package com.m360.mobile.database.course

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

/**
 * Typed queries over the DbCorrection table: the correction of one question.
 */
public class CorrectionQueries(
  driver: SqlDriver,
  private val DbCorrectionAdapter: DbCorrection.Adapter,
) : TransacterImpl(driver) {
  /**
   * Maps each row by cursor position, which must follow the SELECT column order; columns 0, 1 and
   * 4 are asserted non-null, so a NULL there throws.
   */
  public fun <T : Any> getCorrection(courseElementId: String, syncedAt: Long, mapper: (
    courseElementId: String,
    kind: String,
    isTrue: Boolean?,
    areas: List<String>?,
    syncedAt: Long,
  ) -> T): Query<T> = GetCorrectionQuery(courseElementId, syncedAt) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getBoolean(2),
      cursor.getString(3)?.let { DbCorrectionAdapter.areasAdapter.decode(it) },
      cursor.getLong(4)!!
    )
  }

  public fun getCorrection(courseElementId: String, syncedAt: Long): Query<DbCorrection> = getCorrection(courseElementId, syncedAt) { courseElementId_, kind, isTrue, areas, syncedAt_ ->
    DbCorrection(
      courseElementId_,
      kind,
      isTrue,
      areas,
      syncedAt_
    )
  }

  public fun insert(correction: DbCorrection) {
    // INSERT OR REPLACE replaces a row that clashes on a unique key instead of rejecting it; 5 is
    // the placeholder count.
    driver.execute(-990062227, """
        |INSERT OR REPLACE INTO DbCorrection(
        |    courseElementId,
        |    kind,
        |    isTrue,
        |    areas,
        |    syncedAt
        |) VALUES (?, ?, ?, ?, ?)
        """.trimMargin(), 5) {
      bindString(0, correction.courseElementId)
      bindString(1, correction.kind)
      bindBoolean(2, correction.isTrue)
      // A null areas binds NULL without calling the adapter.
      bindString(3, correction.areas?.let { DbCorrectionAdapter.areasAdapter.encode(it) })
      bindLong(4, correction.syncedAt)
    }
    // Tells listeners on DbCorrection to re-run after the write.
    notifyQueries(-990062227) { emit ->
      emit("DbCorrection")
    }
  }

  private inner class GetCorrectionQuery<out T : Any>(
    public val courseElementId: String,
    public val syncedAt: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("DbCorrection", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("DbCorrection", listener = listener)
    }

    /**
     * Only rows whose syncedAt is at least the given value match: with a stored syncedAt of 1000,
     * passing 1500 yields no row and passing 900 yields it.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1532213151, """SELECT DbCorrection.courseElementId, DbCorrection.kind, DbCorrection.isTrue, DbCorrection.areas, DbCorrection.syncedAt FROM DbCorrection WHERE courseElementId = ? AND syncedAt >= ?""", mapper, 2) {
      bindString(0, courseElementId)
      bindLong(1, syncedAt)
    }

    override fun toString(): String = "Correction.sq:getCorrection"
  }
}
