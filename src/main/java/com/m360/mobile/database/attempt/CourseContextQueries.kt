/*
 * Reads, writes and deletes DbCourseContext rows through a SqlDriver. get returns a lazy Query
 * filtered by context key and minimum sync time. insert upserts a row and deleteForCourse drops
 * every context of one course; both writes notify listeners of the table, so observed queries run
 * again.
 */
package com.m360.mobile.database.attempt

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

/**
 * Typed queries over the DbCourseContext table: the context a course is played in.
 */
public class CourseContextQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * pathSessionId and pathData are the only columns read without !!, since only path contexts fill
   * them; a NULL in any other column throws while mapping.
   */
  public fun <T : Any> get(contextKey: String, syncedAt: Long, mapper: (
    contextKey: String,
    courseId: String,
    kind: String,
    pathSessionId: String?,
    pathData: String?,
    syncedAt: Long,
  ) -> T): Query<T> = GetQuery(contextKey, syncedAt) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getString(4),
      cursor.getLong(5)!!
    )
  }

  public fun get(contextKey: String, syncedAt: Long): Query<DbCourseContext> = get(contextKey, syncedAt) { contextKey_, courseId, kind, pathSessionId, pathData, syncedAt_ ->
    DbCourseContext(
      contextKey_,
      courseId,
      kind,
      pathSessionId,
      pathData,
      syncedAt_
    )
  }

  /**
   * courseId alone is matched, so the contexts of every kind and session of that course go; when
   * no row matches, nothing is removed and no error is raised.
   */
  public fun deleteForCourse(courseId: String) {
    driver.execute(-1060125046, """DELETE FROM DbCourseContext WHERE courseId = ?""", 1) {
      bindString(0, courseId)
    }
    notifyQueries(-1060125046) { emit ->
      emit("DbCourseContext")
    }
  }

  /**
   * Upsert: a row that clashes on the table's keys is replaced rather than rejected.
   */
  public fun insert(context: DbCourseContext) {
    driver.execute(283876036, """
        |INSERT OR REPLACE INTO DbCourseContext(
        |    contextKey,
        |    courseId,
        |    kind,
        |    pathSessionId,
        |    pathData,
        |    syncedAt
        |) VALUES (?, ?, ?, ?, ?, ?)
        """.trimMargin(), 6) {
      bindString(0, context.contextKey)
      bindString(1, context.courseId)
      bindString(2, context.kind)
      // Free and challenge contexts bind NULL for both path columns.
      bindString(3, context.pathSessionId)
      bindString(4, context.pathData)
      bindLong(5, context.syncedAt)
    }
    notifyQueries(283876036) { emit ->
      emit("DbCourseContext")
    }
  }

  private inner class GetQuery<out T : Any>(
    public val contextKey: String,
    public val syncedAt: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("DbCourseContext", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("DbCourseContext", listener = listener)
    }

    /**
     * Rows synced before the threshold are filtered out in SQL, so a stale context reads the same
     * as a missing one.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-2060345884, """SELECT DbCourseContext.contextKey, DbCourseContext.courseId, DbCourseContext.kind, DbCourseContext.pathSessionId, DbCourseContext.pathData, DbCourseContext.syncedAt FROM DbCourseContext WHERE contextKey = ? AND syncedAt >= ?""", mapper, 2) {
      bindString(0, contextKey)
      bindLong(1, syncedAt)
    }

    override fun toString(): String = "CourseContext.sq:get"
  }
}
