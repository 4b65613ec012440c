/*
 * Wraps SQLite access to the DbRusticiCourse table in typed SqlDelight calls. It offers three
 * reads (one user's course, every user's row for a course, all rows) and two writes (upsert and
 * delete). Each read takes a mapper lambda that receives the seven columns in SELECT order, and a
 * plain overload passes them to the DbRusticiCourse constructor. Reads attach their listeners to
 * the "DbRusticiCourse" table key. Both writes call notifyQueries with that same key after
 * executing, so observed queries re-run when the table changes.
 */
package com.m360.mobile.database.rustici

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

public class DbRusticiCourseQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Builds a lazy query that runs only when the returned Query is executed. Columns are read by
   * position 0 to 6, matching the SELECT order in GetQuery, so reordering either side breaks the
   * mapping. The first four columns are forced non-null with !!, so a NULL there throws;
   * configuration, runtimeXml and attemptId pass through as nullable.
   */
  public fun <T : Any> get(
    userId: String,
    courseId: String,
    mapper: (
      courseId: String,
      registrationId: String,
      userId: String,
      version: Long,
      configuration: String?,
      runtimeXml: String?,
      attemptId: String?,
    ) -> T,
  ): Query<T> = GetQuery(userId, courseId) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getLong(3)!!,
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6)
    )
  }

  /**
   * The lambda parameters are named courseId_ and userId_ so they do not shadow this method's own
   * arguments.
   */
  public fun get(userId: String, courseId: String): Query<DbRusticiCourse> =
      get(userId, courseId) { courseId_, registrationId, userId_, version, configuration, runtimeXml, attemptId ->
    DbRusticiCourse(
      courseId_,
      registrationId,
      userId_,
      version,
      configuration,
      runtimeXml,
      attemptId
    )
  }

  /**
   * Uses the same positional mapping as get but filters only on courseId, so it can yield one row
   * per user for the same course.
   */
  public fun <T : Any> getAll(courseId: String, mapper: (
    courseId: String,
    registrationId: String,
    userId: String,
    version: Long,
    configuration: String?,
    runtimeXml: String?,
    attemptId: String?,
  ) -> T): Query<T> = GetAllQuery(courseId) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getLong(3)!!,
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6)
    )
  }

  public fun getAll(courseId: String): Query<DbRusticiCourse> = getAll(courseId) { courseId_, registrationId, userId, version, configuration, runtimeXml, attemptId ->
    DbRusticiCourse(
      courseId_,
      registrationId,
      userId,
      version,
      configuration,
      runtimeXml,
      attemptId
    )
  }

  /**
   * With no bound arguments, this builds the base Query directly from its identifier, table list,
   * file name and label rather than through a private inner class.
   */
  public fun <T : Any> getAllCourses(mapper: (
    courseId: String,
    registrationId: String,
    userId: String,
    version: Long,
    configuration: String?,
    runtimeXml: String?,
    attemptId: String?,
  ) -> T): Query<T> = Query(1_845_441_998, arrayOf("DbRusticiCourse"), driver, "DbRusticiCourse.sq", "getAllCourses", "SELECT DbRusticiCourse.courseId, DbRusticiCourse.registrationId, DbRusticiCourse.userId, DbRusticiCourse.version, DbRusticiCourse.configuration, DbRusticiCourse.runtimeXml, DbRusticiCourse.attemptId FROM DbRusticiCourse") { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getLong(3)!!,
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6)
    )
  }

  public fun getAllCourses(): Query<DbRusticiCourse> = getAllCourses { courseId, registrationId, userId, version, configuration, runtimeXml, attemptId ->
    DbRusticiCourse(
      courseId,
      registrationId,
      userId,
      version,
      configuration,
      runtimeXml,
      attemptId
    )
  }

  /**
   * INSERT OR REPLACE makes this an upsert: a row that conflicts on a unique or primary key
   * replaces the existing row instead of failing.
   */
  public fun insert(course: DbRusticiCourse) {
    driver.execute(-614_691_112, """
        |INSERT OR REPLACE INTO DbRusticiCourse(
        |    courseId,
        |    registrationId,
        |    userId,
        |    version,
        |    configuration,
        |    runtimeXml,
        |    attemptId
        |) VALUES (?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 7) {
          // Bind indexes are zero-based and follow the column list, so their count must equal the
          // 7 passed to execute.
          bindString(0, course.courseId)
          bindString(1, course.registrationId)
          bindString(2, course.userId)
          bindLong(3, course.version)
          bindString(4, course.configuration)
          bindString(5, course.runtimeXml)
          bindString(6, course.attemptId)
        }
    // This runs only after the write succeeds, so listeners registered by the read queries
    // re-query afterwards; inside a transaction, TransacterImpl holds the notification until
    // commit.
    notifyQueries(-614_691_112) { emit ->
      emit("DbRusticiCourse")
    }
  }

  /**
   * Matches on both userId and courseId; when no row matches, nothing is deleted, no error is
   * raised, and listeners are still notified.
   */
  public fun delete(userId: String, courseId: String) {
    driver.execute(-766_357_046, "DELETE FROM DbRusticiCourse WHERE userId = ? AND courseId = ?", 2) {
          bindString(0, userId)
          bindString(1, courseId)
        }
    notifyQueries(-766_357_046) { emit ->
      emit("DbRusticiCourse")
    }
  }

  /**
   * Keeps the bound arguments so every execute re-runs the same SELECT with them. Listeners are
   * keyed on the whole table, so a write to any user's row re-triggers this query.
   */
  private inner class GetQuery<out T : Any>(
    public val userId: String,
    public val courseId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("DbRusticiCourse", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("DbRusticiCourse", listener = listener)
    }

    /**
     * userId is bound first because it is the first placeholder in the WHERE clause; the count 2
     * matches the two placeholders.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(-1_696_903_273, "SELECT DbRusticiCourse.courseId, DbRusticiCourse.registrationId, DbRusticiCourse.userId, DbRusticiCourse.version, DbRusticiCourse.configuration, DbRusticiCourse.runtimeXml, DbRusticiCourse.attemptId FROM DbRusticiCourse WHERE userId = ? AND courseId = ?", mapper, 2) {
      bindString(0, userId)
      bindString(1, courseId)
    }

    override fun toString(): String = "DbRusticiCourse.sq:get"
  }

  /**
   * Uses the same table-wide listener scheme as GetQuery, with courseId as its only bound
   * argument.
   */
  private inner class GetAllQuery<out T : Any>(
    public val courseId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("DbRusticiCourse", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("DbRusticiCourse", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(-680_266_102, "SELECT DbRusticiCourse.courseId, DbRusticiCourse.registrationId, DbRusticiCourse.userId, DbRusticiCourse.version, DbRusticiCourse.configuration, DbRusticiCourse.runtimeXml, DbRusticiCourse.attemptId FROM DbRusticiCourse WHERE courseId = ?", mapper, 1) {
      bindString(0, courseId)
    }

    override fun toString(): String = "DbRusticiCourse.sq:getAll"
  }
}
