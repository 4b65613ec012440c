/*
 * Reads and writes the offline-eligibility row of a course and language. get returns a lazy Query
 * that binds course id, language and a minimum sync time whenever it runs, and listens on the
 * DbCourseOfflineCheck table. insert writes one row and notifies that table, so live queries
 * re-run.
 */
package com.m360.mobile.database.course

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

/**
 * Typed queries over the DbCourseOfflineCheck table: whether a course in a language can be taken
 * offline.
 */
public class CourseOfflineCheckQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * All four columns are read as non-null by position in the SELECT order; a NULL in any of them
   * throws.
   */
  public fun <T : Any> get(courseId: String, language: String, syncedAt: Long, mapper: (
    courseId: String,
    language: String,
    canBeOffline: Boolean,
    syncedAt: Long,
  ) -> T): Query<T> = GetQuery(courseId, language, syncedAt) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getBoolean(2)!!,
      cursor.getLong(3)!!
    )
  }

  public fun get(courseId: String, language: String, syncedAt: Long): Query<DbCourseOfflineCheck> = get(courseId, language, syncedAt) { courseId_, language_, canBeOffline, syncedAt_ ->
    DbCourseOfflineCheck(
      courseId_,
      language_,
      canBeOffline,
      syncedAt_
    )
  }

  public fun insert(check: DbCourseOfflineCheck) {
    // INSERT OR REPLACE overwrites a row that clashes on a unique key instead of failing.
    driver.execute(-1805953284, """
        |INSERT OR REPLACE INTO DbCourseOfflineCheck(
        |    courseId,
        |    language,
        |    canBeOffline,
        |    syncedAt
        |) VALUES (?, ?, ?, ?)
        """.trimMargin(), 4) {
      bindString(0, check.courseId)
      bindString(1, check.language)
      bindBoolean(2, check.canBeOffline)
      bindLong(3, check.syncedAt)
    }
    // Fires the listeners that GetQuery registered on this table.
    notifyQueries(-1805953284) { emit ->
      emit("DbCourseOfflineCheck")
    }
  }

  private inner class GetQuery<out T : Any>(
    public val courseId: String,
    public val language: String,
    public val syncedAt: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("DbCourseOfflineCheck", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("DbCourseOfflineCheck", listener = listener)
    }

    /**
     * A row synced before the given time counts as absent: with a stored syncedAt of 2000, a
     * requested 2500 gives no row, while 2000 or less returns it.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1490335441, """SELECT DbCourseOfflineCheck.courseId, DbCourseOfflineCheck.language, DbCourseOfflineCheck.canBeOffline, DbCourseOfflineCheck.syncedAt FROM DbCourseOfflineCheck WHERE courseId = ? AND language = ? AND syncedAt >= ?""", mapper, 3) {
      bindString(0, courseId)
      bindString(1, language)
      bindLong(2, syncedAt)
    }

    override fun toString(): String = "CourseOfflineCheck.sq:get"
  }
}
