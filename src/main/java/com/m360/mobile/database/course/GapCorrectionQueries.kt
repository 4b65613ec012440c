/*
 * Reads and writes the ordered gap list of a fill-the-gaps correction. getGapCorrection returns a
 * lazy Query keyed only on the element id, with no sync-time bound, that listens on the
 * DbGapCorrection table. insert encodes the gaps through the injected adapter, writes with INSERT
 * OR REPLACE and notifies that table.
 */
package com.m360.mobile.database.course

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

/**
 * Typed queries over the DbGapCorrection table: the gaps of a fill-the-gaps correction.
 */
public class GapCorrectionQueries(
  driver: SqlDriver,
  private val DbGapCorrectionAdapter: DbGapCorrection.Adapter,
) : TransacterImpl(driver) {
  /**
   * Both columns are asserted non-null, and the gaps text is always decoded through the adapter.
   */
  public fun <T : Any> getGapCorrection(courseElementId: String, mapper: (
    courseElementId: String,
    gaps: List<String>,
  ) -> T): Query<T> = GetGapCorrectionQuery(courseElementId) { cursor ->
    mapper(
      cursor.getString(0)!!,
      DbGapCorrectionAdapter.gapsAdapter.decode(cursor.getString(1)!!)
    )
  }

  public fun getGapCorrection(courseElementId: String): Query<DbGapCorrection> = getGapCorrection(courseElementId) { courseElementId_, gaps ->
    DbGapCorrection(
      courseElementId_,
      gaps
    )
  }

  public fun insert(gapCorrection: DbGapCorrection) {
    driver.execute(-1552139276, """
        |INSERT OR REPLACE INTO DbGapCorrection(
        |    courseElementId,
        |    gaps
        |) VALUES (?, ?)
        """.trimMargin(), 2) {
      bindString(0, gapCorrection.courseElementId)
      // gaps is non-null, so the adapter always runs, even for an empty list.
      bindString(1, DbGapCorrectionAdapter.gapsAdapter.encode(gapCorrection.gaps))
    }
    // Re-runs live queries on DbGapCorrection.
    notifyQueries(-1552139276) { emit ->
      emit("DbGapCorrection")
    }
  }

  private inner class GetGapCorrectionQuery<out T : Any>(
    public val courseElementId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("DbGapCorrection", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("DbGapCorrection", listener = listener)
    }

    /**
     * Unlike the correction query, rows here carry no syncedAt, so a stored gap list matches
     * whatever its age.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1450824973, """SELECT DbGapCorrection.courseElementId, DbGapCorrection.gaps FROM DbGapCorrection WHERE courseElementId = ?""", mapper, 1) {
      bindString(0, courseElementId)
    }

    override fun toString(): String = "GapCorrection.sq:getGapCorrection"
  }
}
