/*
 * Reads, clears and writes DbSharedModeCourse through the shared driver, one company at a time.
 * The table has no sync time, so getCourses never filters by freshness. Replacing a company's
 * courses takes deleteCourses followed by one insert per course. Each of those writes notifies
 * listeners on its own.
 */
package com.m360.mobile.database.offline

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

/**
 * Typed queries over the DbSharedModeCourse table: the courses a company offers on shared devices.
 */
public class SharedModeCourseQueries(
  driver: SqlDriver,
  private val DbSharedModeCourseAdapter: DbSharedModeCourse.Adapter,
) : TransacterImpl(driver) {
  public fun <T : Any> getCourses(companyId: String, mapper: (
    companyId: String,
    id: String,
    catalogGroups: List<String>,
  ) -> T): Query<T> = GetCoursesQuery(companyId) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      DbSharedModeCourseAdapter.catalogGroupsAdapter.decode(cursor.getString(2)!!)
    )
  }

  public fun getCourses(companyId: String): Query<DbSharedModeCourse> = getCourses(companyId) { companyId_, id, catalogGroups ->
    DbSharedModeCourse(
      companyId_,
      id,
      catalogGroups
    )
  }

  /**
   * Removes every course of the company in one statement. For a company with no courses it changes
   * nothing, but it still sends the notification.
   */
  public fun deleteCourses(companyId: String) {
    driver.execute(49070393, """DELETE FROM DbSharedModeCourse WHERE companyId = ?""", 1) {
      bindString(0, companyId)
    }
    notifyQueries(49070393) { emit ->
      emit("DbSharedModeCourse")
    }
  }

  /**
   * Without an earlier deleteCourses, courses left over from a previous set stay beside the new
   * ones.
   */
  public fun insert(course: DbSharedModeCourse) {
    driver.execute(-1914042432, """
        |INSERT OR REPLACE INTO DbSharedModeCourse(
        |    companyId,
        |    id,
        |    catalogGroups
        |) VALUES (?, ?, ?)
        """.trimMargin(), 3) {
      bindString(0, course.companyId)
      bindString(1, course.id)
      bindString(2, DbSharedModeCourseAdapter.catalogGroupsAdapter.encode(course.catalogGroups))
    }
    notifyQueries(-1914042432) { emit ->
      emit("DbSharedModeCourse")
    }
  }

  private inner class GetCoursesQuery<out T : Any>(
    public val companyId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("DbSharedModeCourse", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("DbSharedModeCourse", listener = listener)
    }

    /**
     * The query has no ORDER BY, so the order in which courses come back is not defined.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1681567430, """SELECT DbSharedModeCourse.companyId, DbSharedModeCourse.id, DbSharedModeCourse.catalogGroups FROM DbSharedModeCourse WHERE companyId = ?""", mapper, 1) {
      bindString(0, companyId)
    }

    override fun toString(): String = "SharedModeCourse.sq:getCourses"
  }
}
