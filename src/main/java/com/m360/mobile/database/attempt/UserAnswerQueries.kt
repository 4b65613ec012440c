/*
 * Reads, deletes and upserts DbUserAnswer rows through a SqlDriver, using the Adapter passed in to
 * store the texts and attachments lists as single text columns. getAnswers returns a lazy Query of
 * one attempt's answers, ordered by position. deleteAnswers and insert each notify listeners of
 * the table, so observers run again after every write. Cursor indexes, SELECT columns and insert
 * bindings all follow the same order.
 */
package com.m360.mobile.database.attempt

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

/**
 * Typed queries over the DbUserAnswer table: the answers of the stored attempts.
 */
public class UserAnswerQueries(
  driver: SqlDriver,
  private val DbUserAnswerAdapter: DbUserAnswer.Adapter,
) : TransacterImpl(driver) {
  /**
   * The list columns go through the adapter only when they are not NULL, so a NULL texts or
   * attachments column stays null. The nullable Boolean and Double columns are read without !!.
   */
  public fun <T : Any> getAnswers(attemptId: String, mapper: (
    attemptId: String,
    courseElementId: String,
    position: Long,
    contentType: String,
    isTrue: Boolean?,
    texts: List<String>?,
    pointX: Double?,
    pointY: Double?,
    attachments: List<String>?,
    isSent: Boolean,
    isCorrect: Boolean?,
    isManuallyCorrected: Boolean,
  ) -> T): Query<T> = GetAnswersQuery(attemptId) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getLong(2)!!,
      cursor.getString(3)!!,
      cursor.getBoolean(4),
      cursor.getString(5)?.let { DbUserAnswerAdapter.textsAdapter.decode(it) },
      cursor.getDouble(6),
      cursor.getDouble(7),
      cursor.getString(8)?.let { DbUserAnswerAdapter.attachmentsAdapter.decode(it) },
      cursor.getBoolean(9)!!,
      cursor.getBoolean(10),
      cursor.getBoolean(11)!!
    )
  }

  public fun getAnswers(attemptId: String): Query<DbUserAnswer> = getAnswers(attemptId) { attemptId_, courseElementId, position, contentType, isTrue, texts, pointX, pointY, attachments, isSent, isCorrect, isManuallyCorrected ->
    DbUserAnswer(
      attemptId_,
      courseElementId,
      position,
      contentType,
      isTrue,
      texts,
      pointX,
      pointY,
      attachments,
      isSent,
      isCorrect,
      isManuallyCorrected
    )
  }

  /**
   * Removes every answer of the attempt at once; SqlDelightAttemptDao calls this before inserting
   * again, so no rows from a longer earlier list remain.
   */
  public fun deleteAnswers(attemptId: String) {
    driver.execute(-540600601, """DELETE FROM DbUserAnswer WHERE attemptId = ?""", 1) {
      bindString(0, attemptId)
    }
    notifyQueries(-540600601) { emit ->
      emit("DbUserAnswer")
    }
  }

  /**
   * Upsert: a row that clashes on the table's keys is replaced.
   */
  public fun insert(answer: DbUserAnswer) {
    driver.execute(-1443782476, """
        |INSERT OR REPLACE INTO DbUserAnswer(
        |    attemptId,
        |    courseElementId,
        |    position,
        |    contentType,
        |    isTrue,
        |    texts,
        |    pointX,
        |    pointY,
        |    attachments,
        |    isSent,
        |    isCorrect,
        |    isManuallyCorrected
        |) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 12) {
      bindString(0, answer.attemptId)
      bindString(1, answer.courseElementId)
      bindLong(2, answer.position)
      bindString(3, answer.contentType)
      bindBoolean(4, answer.isTrue)
      // A null list is bound as NULL without calling the adapter, the same way it is read back.
      bindString(5, answer.texts?.let { DbUserAnswerAdapter.textsAdapter.encode(it) })
      bindDouble(6, answer.pointX)
      bindDouble(7, answer.pointY)
      bindString(8, answer.attachments?.let { DbUserAnswerAdapter.attachmentsAdapter.encode(it) })
      bindBoolean(9, answer.isSent)
      bindBoolean(10, answer.isCorrect)
      bindBoolean(11, answer.isManuallyCorrected)
    }
    notifyQueries(-1443782476) { emit ->
      emit("DbUserAnswer")
    }
  }

  /**
   * Keeps the attemptId, so a re-run after a notification queries the same attempt.
   */
  private inner class GetAnswersQuery<out T : Any>(
    public val attemptId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Any write to DbUserAnswer wakes these listeners, even one that touches another attempt's
     * answers.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("DbUserAnswer", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("DbUserAnswer", listener = listener)
    }

    /**
     * ORDER BY position rebuilds the list in the order storeAttempt wrote it; an attempt with no
     * answers gives an empty result.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-806380011, """SELECT DbUserAnswer.attemptId, DbUserAnswer.courseElementId, DbUserAnswer.position, DbUserAnswer.contentType, DbUserAnswer.isTrue, DbUserAnswer.texts, DbUserAnswer.pointX, DbUserAnswer.pointY, DbUserAnswer.attachments, DbUserAnswer.isSent, DbUserAnswer.isCorrect, DbUserAnswer.isManuallyCorrected FROM DbUserAnswer WHERE attemptId = ? ORDER BY position""", mapper, 1) {
      bindString(0, attemptId)
    }

    override fun toString(): String = "UserAnswer.sq:getAnswers"
  }
}
