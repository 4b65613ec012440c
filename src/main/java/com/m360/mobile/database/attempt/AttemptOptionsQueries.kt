/*
 * Reads and writes the DbAttemptOptions table through a SqlDriver. get builds a lazy Query bound
 * to a context key and a minimum sync time, and insert upserts one row by binding its fourteen
 * columns. Each insert notifies listeners of the table, so any observed GetQuery runs again after
 * a write. The cursor indexes, the SELECT list and the insert bindings must stay in the same
 * order, or fields get mixed up.
 */
package com.m360.mobile.database.attempt

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

/**
 * Typed queries over the DbAttemptOptions table: the options of the attempts of one attempt
 * context.
 */
public class AttemptOptionsQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Nothing runs until the Query is executed. Only columns 1 and 10 are read without !!, as
   * useRandomization and isRusticiProgressingBlocked are nullable; a NULL in any other column
   * throws while the row is mapped.
   */
  public fun <T : Any> get(contextKey: String, syncedAt: Long, mapper: (
    contextKey: String,
    useRandomization: Boolean?,
    showCorrection: String,
    showForum: String,
    isCommittedAnswer: Boolean,
    isOfflineModeSupported: Boolean,
    isReadOnly: Boolean,
    lostFocusTimeout: Long,
    gracePeriod: Long,
    scoreThreshold: Double,
    isRusticiProgressingBlocked: Boolean?,
    answerOpenQuestions: Boolean,
    blockPrematureExit: Boolean,
    syncedAt: Long,
  ) -> T): Query<T> = GetQuery(contextKey, syncedAt) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getBoolean(1),
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getBoolean(4)!!,
      cursor.getBoolean(5)!!,
      cursor.getBoolean(6)!!,
      cursor.getLong(7)!!,
      cursor.getLong(8)!!,
      cursor.getDouble(9)!!,
      cursor.getBoolean(10),
      cursor.getBoolean(11)!!,
      cursor.getBoolean(12)!!,
      cursor.getLong(13)!!
    )
  }

  /**
   * Maps each row straight to DbAttemptOptions, in column order.
   */
  public fun get(contextKey: String, syncedAt: Long): Query<DbAttemptOptions> = get(contextKey, syncedAt) { contextKey_, useRandomization, showCorrection, showForum, isCommittedAnswer, isOfflineModeSupported, isReadOnly, lostFocusTimeout, gracePeriod, scoreThreshold, isRusticiProgressingBlocked, answerOpenQuestions, blockPrematureExit, syncedAt_ ->
    DbAttemptOptions(
      contextKey_,
      useRandomization,
      showCorrection,
      showForum,
      isCommittedAnswer,
      isOfflineModeSupported,
      isReadOnly,
      lostFocusTimeout,
      gracePeriod,
      scoreThreshold,
      isRusticiProgressingBlocked,
      answerOpenQuestions,
      blockPrematureExit,
      syncedAt_
    )
  }

  /**
   * INSERT OR REPLACE makes this an upsert: a new row that clashes with a stored one on the
   * table's keys replaces it instead of failing.
   */
  public fun insert(options: DbAttemptOptions) {
    driver.execute(1142504811, """
        |INSERT OR REPLACE INTO DbAttemptOptions(
        |    contextKey,
        |    useRandomization,
        |    showCorrection,
        |    showForum,
        |    isCommittedAnswer,
        |    isOfflineModeSupported,
        |    isReadOnly,
        |    lostFocusTimeout,
        |    gracePeriod,
        |    scoreThreshold,
        |    isRusticiProgressingBlocked,
        |    answerOpenQuestions,
        |    blockPrematureExit,
        |    syncedAt
        |) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 14) {
      // Indexes are zero-based and follow the placeholders in the column list above; the nullable
      // Booleans bind as SQL NULL.
      bindString(0, options.contextKey)
      bindBoolean(1, options.useRandomization)
      bindString(2, options.showCorrection)
      bindString(3, options.showForum)
      bindBoolean(4, options.isCommittedAnswer)
      bindBoolean(5, options.isOfflineModeSupported)
      bindBoolean(6, options.isReadOnly)
      bindLong(7, options.lostFocusTimeout)
      bindLong(8, options.gracePeriod)
      bindDouble(9, options.scoreThreshold)
      bindBoolean(10, options.isRusticiProgressingBlocked)
      bindBoolean(11, options.answerOpenQuestions)
      bindBoolean(12, options.blockPrematureExit)
      bindLong(13, options.syncedAt)
    }
    // Without this call, observers of get would not see the new row until they queried again.
    notifyQueries(1142504811) { emit ->
      emit("DbAttemptOptions")
    }
  }

  /**
   * Keeps the bound parameters, so every execution and every re-run after a notification uses the
   * same key and threshold.
   */
  private inner class GetQuery<out T : Any>(
    public val contextKey: String,
    public val syncedAt: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listening is per table, so any write to DbAttemptOptions wakes every listener, whatever
     * contextKey it asked for.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("DbAttemptOptions", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("DbAttemptOptions", listener = listener)
    }

    /**
     * Keeps rows of the context synced at or after the threshold. Example: a row with syncedAt
     * 1000 passes a threshold of 1000 but not 1001, and Long.MIN_VALUE lets every row of the
     * context through.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1149615005, """SELECT DbAttemptOptions.contextKey, DbAttemptOptions.useRandomization, DbAttemptOptions.showCorrection, DbAttemptOptions.showForum, DbAttemptOptions.isCommittedAnswer, DbAttemptOptions.isOfflineModeSupported, DbAttemptOptions.isReadOnly, DbAttemptOptions.lostFocusTimeout, DbAttemptOptions.gracePeriod, DbAttemptOptions.scoreThreshold, DbAttemptOptions.isRusticiProgressingBlocked, DbAttemptOptions.answerOpenQuestions, DbAttemptOptions.blockPrematureExit, DbAttemptOptions.syncedAt FROM DbAttemptOptions WHERE contextKey = ? AND syncedAt >= ?""", mapper, 2) {
      bindString(0, contextKey)
      bindLong(1, syncedAt)
    }

    override fun toString(): String = "AttemptOptions.sq:get"
  }
}
