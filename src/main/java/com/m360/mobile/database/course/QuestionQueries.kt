/*
 * Reads and writes DbQuestion rows, one per element and content language. getQuestion returns a
 * lazy Query that binds id, language and a minimum sync time on each run, and listens on the
 * DbQuestion table. insert writes all 20 columns with INSERT OR REPLACE and notifies that table,
 * so live question queries re-run. The nullable options and sources lists pass through the
 * injected adapter only when present.
 */
package com.m360.mobile.database.course

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

/**
 * Typed queries over the DbQuestion table: questions and polls, one row per element and content
 * language.
 */
public class QuestionQueries(
  driver: SqlDriver,
  private val DbQuestionAdapter: DbQuestion.Adapter,
) : TransacterImpl(driver) {
  /**
   * Reads the 20 columns by position in the SELECT order. Only id, language, type, questionType,
   * question and syncedAt are asserted non-null, and a NULL in any of those throws; the image
   * columns, isSingleSelection and the rest may come back null.
   */
  public fun <T : Any> getQuestion(id: String, language: String, syncedAt: Long, mapper: (
    id: String,
    language: String,
    type: String,
    questionType: String,
    question: String,
    description: String?,
    linkedMediaId: String?,
    options: List<String>?,
    sources: List<String>?,
    isSingleSelection: Boolean?,
    shouldChoicesBeRandomized: Boolean?,
    openMode: String?,
    htmlText: String?,
    imageId: String?,
    imageCompanyId: String?,
    imageExtension: String?,
    imageModifiedAt: Long?,
    imageWidth: Long?,
    imageHeight: Long?,
    syncedAt: Long,
  ) -> T): Query<T> = GetQuestionQuery(id, language, syncedAt) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5),
      cursor.getString(6),
      cursor.getString(7)?.let { DbQuestionAdapter.optionsAdapter.decode(it) },
      cursor.getString(8)?.let { DbQuestionAdapter.sourcesAdapter.decode(it) },
      cursor.getBoolean(9),
      cursor.getBoolean(10),
      cursor.getString(11),
      cursor.getString(12),
      cursor.getString(13),
      cursor.getString(14),
      cursor.getString(15),
      cursor.getLong(16),
      cursor.getLong(17),
      cursor.getLong(18),
      cursor.getLong(19)!!
    )
  }

  /**
   * id_ and language_ equal the arguments because of the equality filter; syncedAt_ is the stored
   * time, which can be larger than the syncedAt passed in.
   */
  public fun getQuestion(id: String, language: String, syncedAt: Long): Query<DbQuestion> = getQuestion(id, language, syncedAt) { id_, language_, type, questionType, question, description, linkedMediaId, options, sources, isSingleSelection, shouldChoicesBeRandomized, openMode, htmlText, imageId, imageCompanyId, imageExtension, imageModifiedAt, imageWidth, imageHeight, syncedAt_ ->
    DbQuestion(
      id_,
      language_,
      type,
      questionType,
      question,
      description,
      linkedMediaId,
      options,
      sources,
      isSingleSelection,
      shouldChoicesBeRandomized,
      openMode,
      htmlText,
      imageId,
      imageCompanyId,
      imageExtension,
      imageModifiedAt,
      imageWidth,
      imageHeight,
      syncedAt_
    )
  }

  public fun insert(question: DbQuestion) {
    // 20 is the placeholder count and must match both the column list and the binders below.
    driver.execute(-1814369247, """
        |INSERT OR REPLACE INTO DbQuestion(
        |    id,
        |    language,
        |    type,
        |    questionType,
        |    question,
        |    description,
        |    linkedMediaId,
        |    options,
        |    sources,
        |    isSingleSelection,
        |    shouldChoicesBeRandomized,
        |    openMode,
        |    htmlText,
        |    imageId,
        |    imageCompanyId,
        |    imageExtension,
        |    imageModifiedAt,
        |    imageWidth,
        |    imageHeight,
        |    syncedAt
        |) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 20) {
      // Indexes are zero-based and must stay aligned with both the column list and the SELECT
      // order read back in getQuestion.
      bindString(0, question.id)
      bindString(1, question.language)
      bindString(2, question.type)
      bindString(3, question.questionType)
      bindString(4, question.question)
      bindString(5, question.description)
      bindString(6, question.linkedMediaId)
      // A null options binds NULL without the adapter; on read, a NULL column likewise skips
      // decode and yields null.
      bindString(7, question.options?.let { DbQuestionAdapter.optionsAdapter.encode(it) })
      bindString(8, question.sources?.let { DbQuestionAdapter.sourcesAdapter.encode(it) })
      // Nullable booleans bind NULL when absent, so the column can hold true, false or nothing.
      bindBoolean(9, question.isSingleSelection)
      bindBoolean(10, question.shouldChoicesBeRandomized)
      bindString(11, question.openMode)
      bindString(12, question.htmlText)
      bindString(13, question.imageId)
      bindString(14, question.imageCompanyId)
      bindString(15, question.imageExtension)
      // The image modification time and dimensions are nullable longs and bind NULL when absent.
      bindLong(16, question.imageModifiedAt)
      bindLong(17, question.imageWidth)
      bindLong(18, question.imageHeight)
      bindLong(19, question.syncedAt)
    }
    // Notifies listeners on DbQuestion so that Query objects from getQuestion re-run.
    notifyQueries(-1814369247) { emit ->
      emit("DbQuestion")
    }
  }

  /**
   * Holds the three bound arguments. No SQL runs until the Query is executed, and each run binds
   * them again.
   */
  private inner class GetQuestionQuery<out T : Any>(
    public val id: String,
    public val language: String,
    public val syncedAt: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Registers on the table name, the same string that insert emits.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("DbQuestion", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("DbQuestion", listener = listener)
    }

    /**
     * A question synced before the threshold is treated as missing: a stored syncedAt of 1200
     * matches a threshold of 1200 or less, but not 1201.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-347926699, """SELECT DbQuestion.id, DbQuestion.language, DbQuestion.type, DbQuestion.questionType, DbQuestion.question, DbQuestion.description, DbQuestion.linkedMediaId, DbQuestion.options, DbQuestion.sources, DbQuestion.isSingleSelection, DbQuestion.shouldChoicesBeRandomized, DbQuestion.openMode, DbQuestion.htmlText, DbQuestion.imageId, DbQuestion.imageCompanyId, DbQuestion.imageExtension, DbQuestion.imageModifiedAt, DbQuestion.imageWidth, DbQuestion.imageHeight, DbQuestion.syncedAt FROM DbQuestion WHERE id = ? AND language = ? AND syncedAt >= ?""", mapper, 3) {
      bindString(0, id)
      bindString(1, language)
      bindLong(2, syncedAt)
    }

    /**
     * Label for this query, naming its source file and the query.
     */
    override fun toString(): String = "Question.sq:getQuestion"
  }
}
