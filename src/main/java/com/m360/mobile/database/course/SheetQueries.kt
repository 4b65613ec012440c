/*
 * Reads and writes DbSheet rows through the SqlDriver it inherits from TransacterImpl. getSheet
 * wraps a GetSheetQuery that binds the id, the language and a lowest syncedAt, and hands each
 * result row to a mapper by column position. The overload without a mapper builds DbSheet. insert
 * writes a row and then notifies the DbSheet listeners, which is what lets a registered query run
 * again after a write.
 */
package com.m360.mobile.database.course

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

/**
 * Typed queries over the DbSheet table: one row per sheet and content language.
 */
public class SheetQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * The cursor indexes 0 to 7 follow the SELECT list of GetSheetQuery, so reordering either one
   * breaks the mapping. The !! calls sit on the NOT NULL columns id, language, syncedAt and
   * isDownloadable.
   */
  public fun <T : Any> getSheet(id: String, language: String, syncedAt: Long, mapper: (
    id: String,
    linkedMediaId: String?,
    title: String?,
    htmlBody: String?,
    language: String,
    syncedAt: Long,
    isDownloadable: Boolean,
    createdForCourseId: String?,
  ) -> T): Query<T> = GetSheetQuery(id, language, syncedAt) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getString(4)!!,
      cursor.getLong(5)!!,
      cursor.getBoolean(6)!!,
      cursor.getString(7)
    )
  }

  public fun getSheet(id: String, language: String, syncedAt: Long): Query<DbSheet> = getSheet(id, language, syncedAt) { id_, linkedMediaId, title, htmlBody, language_, syncedAt_, isDownloadable, createdForCourseId ->
    DbSheet(
      id_,
      linkedMediaId,
      title,
      htmlBody,
      language_,
      syncedAt_,
      isDownloadable,
      createdForCourseId
    )
  }

  public fun insert(sheet: DbSheet) {
    // OR REPLACE overwrites the row with the same primary key (id, language). Storing a sheet
    // again in one language therefore leaves a single row carrying the new syncedAt.
    driver.execute(-1424332783, """
        |INSERT OR REPLACE INTO DbSheet(
        |    id,
        |    linkedMediaId,
        |    title,
        |    htmlBody,
        |    language,
        |    syncedAt,
        |    isDownloadable,
        |    createdForCourseId
        |) VALUES (?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 8) {
      bindString(0, sheet.id)
      bindString(1, sheet.linkedMediaId)
      bindString(2, sheet.title)
      bindString(3, sheet.htmlBody)
      bindString(4, sheet.language)
      bindLong(5, sheet.syncedAt)
      bindBoolean(6, sheet.isDownloadable)
      bindString(7, sheet.createdForCourseId)
    }
    // Uses the same identifier as the statement above. Emitting the table name reaches every query
    // registered under "DbSheet" through addListener.
    notifyQueries(-1424332783) { emit ->
      emit("DbSheet")
    }
  }

  private inner class GetSheetQuery<out T : Any>(
    public val id: String,
    public val language: String,
    public val syncedAt: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("DbSheet", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("DbSheet", listener = listener)
    }

    /**
     * The cutoff is inclusive: with syncedAt bound to 1000, a row stored at 1000 is returned and
     * one stored at 999 is not. When only stale copies exist, the result is empty.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(404888754, """SELECT DbSheet.id, DbSheet.linkedMediaId, DbSheet.title, DbSheet.htmlBody, DbSheet.language, DbSheet.syncedAt, DbSheet.isDownloadable, DbSheet.createdForCourseId FROM DbSheet WHERE id = ? AND language = ? AND syncedAt >= ?""", mapper, 3) {
      bindString(0, id)
      bindString(1, language)
      bindLong(2, syncedAt)
    }

    override fun toString(): String = "Sheet.sq:getSheet"
  }
}
