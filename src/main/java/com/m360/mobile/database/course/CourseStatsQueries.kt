/*
 * Reads and writes the stats row of a course. get returns a lazy Query that binds the course id
 * and a minimum sync time on each run, and listens on the DbCourseStats table. insert writes one
 * row with INSERT OR REPLACE and notifies that table, so live queries re-run.
 */
package com.m360.mobile.database.course

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

/**
 * Typed queries over the DbCourseStats table: the stats of one course.
 */
public class CourseStatsQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * success, views and medianTime are read as non-null longs by position; a NULL in any column
   * throws.
   */
  public fun <T : Any> get(courseId: String, syncedAt: Long, mapper: (
    courseId: String,
    success: Long,
    views: Long,
    medianTime: Long,
    syncedAt: Long,
  ) -> T): Query<T> = GetQuery(courseId, syncedAt) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)!!,
      cursor.getLong(4)!!
    )
  }

  public fun get(courseId: String, syncedAt: Long): Query<DbCourseStats> = get(courseId, syncedAt) { courseId_, success, views, medianTime, syncedAt_ ->
    DbCourseStats(
      courseId_,
      success,
      views,
      medianTime,
      syncedAt_
    )
  }

  public fun insert(stats: DbCourseStats) {
    driver.execute(-1057555626, """
        |INSERT OR REPLACE INTO DbCourseStats(
        |    courseId,
        |    success,
        |    views,
        |    medianTime,
        |    syncedAt
        |) VALUES (?, ?, ?, ?, ?)
        """.trimMargin(), 5) {
      bindString(0, stats.courseId)
      bindLong(1, stats.success)
      bindLong(2, stats.views)
      bindLong(3, stats.medianTime)
      bindLong(4, stats.syncedAt)
    }
    // Without this call, a Query already observed through GetQuery's listener would not learn of
    // the new stats.
    notifyQueries(-1057555626) { emit ->
      emit("DbCourseStats")
    }
  }

  /**
   * Keeps the bound arguments so that each execution rebinds the same id and threshold.
   */
  private inner class GetQuery<out T : Any>(
    public val courseId: String,
    public val syncedAt: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("DbCourseStats", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("DbCourseStats", listener = listener)
    }

    /**
     * Stats synced before the given time are ignored: with a stored syncedAt of 500, a syncedAt of
     * 600 returns nothing.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(345087457, """SELECT DbCourseStats.courseId, DbCourseStats.success, DbCourseStats.views, DbCourseStats.medianTime, DbCourseStats.syncedAt FROM DbCourseStats WHERE courseId = ? AND syncedAt >= ?""", mapper, 2) {
      bindString(0, courseId)
      bindLong(1, syncedAt)
    }

    override fun toString(): String = "CourseStats.sq:get"
  }
}
