/*
 * Gives typed read and write access to the DbAttempt table through SQLDelight. Each read method
 * wraps a private Query subclass that runs its SELECT only when the Query is executed, turning
 * each row into mapper arguments by column position and decoding two text columns through the
 * adapter. Each write runs one SQL statement on the shared driver and then calls notifyQueries
 * with the "DbAttempt" key. Every Query subclass registers its listeners under that key, so any
 * write tells all live attempt queries to re-run.
 */
package com.m360.mobile.database.attempt

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

/**
 * TransacterImpl supplies notifyQueries and transaction support over the same driver. The adapter
 * converts courseElementIds (Set) and offlineTimelogs (List) to and from the text stored in the
 * table; reads decode and insert encodes through the same two adapters, so their formats must
 * round-trip.
 */
public class AttemptQueries(
  driver: SqlDriver,
  private val DbAttemptAdapter: DbAttempt.Adapter,
) : TransacterImpl(driver) {
  /**
   * The cursor indices here must follow the column order of the SELECT in GetAttemptQuery. Columns
   * read with !! throw a NullPointerException when the stored value is NULL. Nullable columns go
   * to the mapper unchanged. Both encoded columns are also read with !!, so they must never be
   * stored as NULL.
   */
  public fun <T : Any> getAttempt(id: String, mapper: (
    id: String,
    createdAt: Long,
    authorId: String,
    courseId: String,
    sessionId: String?,
    courseElementIds: Set<String>,
    progress: Long,
    lastPlayedElementId: String?,
    onlineGlobalTime: Long?,
    offlineTimelogs: List<String>,
    result: String?,
    isFinished: Boolean,
    isUploaded: Boolean,
    syncedAt: Long,
    language: String?,
    trainingName: String?,
    pathSessionId: String?,
    data: String?,
    rusticiRegistrationId: String?,
    isLegacyScorm: Boolean,
    completedAt: Long?,
    nextUploadDate: Long?,
  ) -> T): Query<T> = GetAttemptQuery(id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getLong(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4),
      DbAttemptAdapter.courseElementIdsAdapter.decode(cursor.getString(5)!!),
      cursor.getLong(6)!!,
      cursor.getString(7),
      cursor.getLong(8),
      DbAttemptAdapter.offlineTimelogsAdapter.decode(cursor.getString(9)!!),
      cursor.getString(10),
      cursor.getBoolean(11)!!,
      cursor.getBoolean(12)!!,
      cursor.getLong(13)!!,
      cursor.getString(14),
      cursor.getString(15),
      cursor.getString(16),
      cursor.getString(17),
      cursor.getString(18),
      cursor.getBoolean(19)!!,
      cursor.getLong(20),
      cursor.getLong(21)
    )
  }

  /**
   * The lambda parameter is named id_ so it does not shadow the outer id argument. data_ matches
   * the DbAttempt property of the same name.
   */
  public fun getAttempt(id: String): Query<DbAttempt> = getAttempt(id) { id_, createdAt,
      authorId, courseId, sessionId, courseElementIds, progress, lastPlayedElementId,
      onlineGlobalTime, offlineTimelogs, result, isFinished, isUploaded, syncedAt, language,
      trainingName, pathSessionId, data_, rusticiRegistrationId, isLegacyScorm, completedAt,
      nextUploadDate ->
    DbAttempt(
      id_,
      createdAt,
      authorId,
      courseId,
      sessionId,
      courseElementIds,
      progress,
      lastPlayedElementId,
      onlineGlobalTime,
      offlineTimelogs,
      result,
      isFinished,
      isUploaded,
      syncedAt,
      language,
      trainingName,
      pathSessionId,
      data_,
      rusticiRegistrationId,
      isLegacyScorm,
      completedAt,
      nextUploadDate
    )
  }

  /**
   * Returns every row whose authorId matches, across all courses, with the same positional mapping
   * as getAttempt. An author with no attempts gives an empty result, not an error.
   */
  public fun <T : Any> getAttemptsForAuthor(authorId: String, mapper: (
    id: String,
    createdAt: Long,
    authorId: String,
    courseId: String,
    sessionId: String?,
    courseElementIds: Set<String>,
    progress: Long,
    lastPlayedElementId: String?,
    onlineGlobalTime: Long?,
    offlineTimelogs: List<String>,
    result: String?,
    isFinished: Boolean,
    isUploaded: Boolean,
    syncedAt: Long,
    language: String?,
    trainingName: String?,
    pathSessionId: String?,
    data: String?,
    rusticiRegistrationId: String?,
    isLegacyScorm: Boolean,
    completedAt: Long?,
    nextUploadDate: Long?,
  ) -> T): Query<T> = GetAttemptsForAuthorQuery(authorId) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getLong(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4),
      DbAttemptAdapter.courseElementIdsAdapter.decode(cursor.getString(5)!!),
      cursor.getLong(6)!!,
      cursor.getString(7),
      cursor.getLong(8),
      DbAttemptAdapter.offlineTimelogsAdapter.decode(cursor.getString(9)!!),
      cursor.getString(10),
      cursor.getBoolean(11)!!,
      cursor.getBoolean(12)!!,
      cursor.getLong(13)!!,
      cursor.getString(14),
      cursor.getString(15),
      cursor.getString(16),
      cursor.getString(17),
      cursor.getString(18),
      cursor.getBoolean(19)!!,
      cursor.getLong(20),
      cursor.getLong(21)
    )
  }

  /**
   * authorId_ avoids shadowing the authorId argument. The result is a plain DbAttempt built in
   * column order.
   */
  public fun getAttemptsForAuthor(authorId: String): Query<DbAttempt> = getAttemptsForAuthor(authorId) { id, createdAt,
      authorId_, courseId, sessionId, courseElementIds, progress, lastPlayedElementId,
      onlineGlobalTime, offlineTimelogs, result, isFinished, isUploaded, syncedAt, language,
      trainingName, pathSessionId, data_, rusticiRegistrationId, isLegacyScorm, completedAt,
      nextUploadDate ->
    DbAttempt(
      id,
      createdAt,
      authorId_,
      courseId,
      sessionId,
      courseElementIds,
      progress,
      lastPlayedElementId,
      onlineGlobalTime,
      offlineTimelogs,
      result,
      isFinished,
      isUploaded,
      syncedAt,
      language,
      trainingName,
      pathSessionId,
      data_,
      rusticiRegistrationId,
      isLegacyScorm,
      completedAt,
      nextUploadDate
    )
  }

  /**
   * Filters on both author and course. Arguments are bound as authorId first and courseId second,
   * matching the order of the placeholders in GetAttemptsForAuthorAndCourseQuery.
   */
  public fun <T : Any> getAttemptsForAuthorAndCourse(
    authorId: String,
    courseId: String,
    mapper: (
      id: String,
      createdAt: Long,
      authorId: String,
      courseId: String,
      sessionId: String?,
      courseElementIds: Set<String>,
      progress: Long,
      lastPlayedElementId: String?,
      onlineGlobalTime: Long?,
      offlineTimelogs: List<String>,
      result: String?,
      isFinished: Boolean,
      isUploaded: Boolean,
      syncedAt: Long,
      language: String?,
      trainingName: String?,
      pathSessionId: String?,
      data: String?,
      rusticiRegistrationId: String?,
      isLegacyScorm: Boolean,
      completedAt: Long?,
      nextUploadDate: Long?,
    ) -> T,
  ): Query<T> = GetAttemptsForAuthorAndCourseQuery(authorId, courseId) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getLong(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4),
      DbAttemptAdapter.courseElementIdsAdapter.decode(cursor.getString(5)!!),
      cursor.getLong(6)!!,
      cursor.getString(7),
      cursor.getLong(8),
      DbAttemptAdapter.offlineTimelogsAdapter.decode(cursor.getString(9)!!),
      cursor.getString(10),
      cursor.getBoolean(11)!!,
      cursor.getBoolean(12)!!,
      cursor.getLong(13)!!,
      cursor.getString(14),
      cursor.getString(15),
      cursor.getString(16),
      cursor.getString(17),
      cursor.getString(18),
      cursor.getBoolean(19)!!,
      cursor.getLong(20),
      cursor.getLong(21)
    )
  }

  /**
   * authorId_ and courseId_ avoid shadowing the two filter arguments that have the same names.
   */
  public fun getAttemptsForAuthorAndCourse(authorId: String, courseId: String): Query<DbAttempt> =
      getAttemptsForAuthorAndCourse(authorId, courseId) { id, createdAt, authorId_, courseId_,
      sessionId, courseElementIds, progress, lastPlayedElementId, onlineGlobalTime,
      offlineTimelogs, result, isFinished, isUploaded, syncedAt, language, trainingName,
      pathSessionId, data_, rusticiRegistrationId, isLegacyScorm, completedAt, nextUploadDate ->
    DbAttempt(
      id,
      createdAt,
      authorId_,
      courseId_,
      sessionId,
      courseElementIds,
      progress,
      lastPlayedElementId,
      onlineGlobalTime,
      offlineTimelogs,
      result,
      isFinished,
      isUploaded,
      syncedAt,
      language,
      trainingName,
      pathSessionId,
      data_,
      rusticiRegistrationId,
      isLegacyScorm,
      completedAt,
      nextUploadDate
    )
  }

  /**
   * The parameter order follows the SQL placeholders. A null lastPlayedElementId stores NULL and
   * clears the previous value. An id that matches no row updates nothing and raises no error.
   */
  public fun updateAttempt(
    lastPlayedElementId: String?,
    progress: Long,
    id: String,
  ) {
    // The same integer is passed to execute and to notifyQueries, so both calls refer to one
    // statement identifier.
    driver.execute(-429863042,
        """UPDATE DbAttempt SET lastPlayedElementId = ?, progress = ? WHERE id = ?""", 3) {
          bindString(0, lastPlayedElementId)
          bindLong(1, progress)
          bindString(2, id)
        }
    // Runs after the UPDATE, so listeners re-query data that has already changed. Because the key
    // is the whole table, queries for other authors or courses are notified too.
    notifyQueries(-429863042) { emit -> emit("DbAttempt") }
  }

  /**
   * Passing null for language stores NULL in that column. The row is still notified like any other
   * write.
   */
  public fun updateLangAttempt(language: String?, id: String) {
    driver.execute(-1404457680, """UPDATE DbAttempt SET language = ? WHERE id = ?""", 2) {
              bindString(0, language)
              bindString(1, id)
            }
    notifyQueries(-1404457680) { emit -> emit("DbAttempt") }
  }

  /**
   * Writes isFinished, result and progress in one statement, so readers never see a finished flag
   * without its result. Calling it with false keeps an offline row eligible for
   * removeUnfinishedOfflineAttempts.
   */
  public fun closeAttempt(
    isFinished: Boolean,
    result: String?,
    progress: Long,
    id: String,
  ) {
    driver.execute(-1132862277,
        """UPDATE DbAttempt SET isFinished = ?, result = ?, progress = ? WHERE id = ?""", 4) {
      bindBoolean(0, isFinished)
      bindString(1, result)
      bindLong(2, progress)
      bindString(3, id)
    }
    notifyQueries(-1132862277) { emit -> emit("DbAttempt") }
  }

  /**
   * INSERT OR REPLACE removes any row that breaks a uniqueness constraint and inserts this one.
   * Every column is therefore overwritten from the given DbAttempt rather than merged with the old
   * row.
   */
  public fun insert(attempt: DbAttempt) {
    driver.execute(-334791105, """
        |INSERT OR REPLACE INTO DbAttempt(
        |    id,
        |    createdAt,
        |    authorId,
        |    courseId,
        |    sessionId,
        |    courseElementIds,
        |    progress,
        |    lastPlayedElementId,
        |    onlineGlobalTime,
        |    offlineTimelogs,
        |    result,
        |    isFinished,
        |    isUploaded,
        |    language,
        |    syncedAt,
        |    trainingName,
        |    pathSessionId,
        |    data,
        |    rusticiRegistrationId,
        |    isLegacyScorm,
        |    completedAt,
        |    nextUploadDate
        |) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 22) {
      bindString(0, attempt.id)
      bindLong(1, attempt.createdAt)
      bindString(2, attempt.authorId)
      bindString(3, attempt.courseId)
      bindString(4, attempt.sessionId)
      // The Set is stored as text produced by the adapter. It is decoded with the same adapter in
      // every read mapper.
      bindString(5, DbAttemptAdapter.courseElementIdsAdapter.encode(attempt.courseElementIds))
      bindLong(6, attempt.progress)
      bindString(7, attempt.lastPlayedElementId)
      bindLong(8, attempt.onlineGlobalTime)
      bindString(9, DbAttemptAdapter.offlineTimelogsAdapter.encode(attempt.offlineTimelogs))
      bindString(10, attempt.result)
      bindBoolean(11, attempt.isFinished)
      bindBoolean(12, attempt.isUploaded)
      // Here language is at index 13 and syncedAt at 14, following the INSERT column list. The
      // SELECT reads syncedAt at 13 and language at 14. Swapping these binds would store each
      // value in the other's column.
      bindString(13, attempt.language)
      bindLong(14, attempt.syncedAt)
      bindString(15, attempt.trainingName)
      bindString(16, attempt.pathSessionId)
      bindString(17, attempt.data_)
      bindString(18, attempt.rusticiRegistrationId)
      bindBoolean(19, attempt.isLegacyScorm)
      bindLong(20, attempt.completedAt)
      bindLong(21, attempt.nextUploadDate)
    }
    notifyQueries(-334791105) { emit -> emit("DbAttempt") }
  }

  /**
   * In LIKE, an underscore matches any single character, and SQLite's LIKE ignores ASCII case by
   * default. So 'offline_%' matches "offline_1" but also "offlineX1" and "OFFLINE_1". isFinished =
   * 0 matches rows written with bindBoolean(false).
   */
  public fun removeUnfinishedOfflineAttempts(courseId: String) {
    // Deletes unfinished rows for the course whose id matches the pattern, regardless of author.
    driver.execute(-1314051116,
        """DELETE FROM DbAttempt WHERE courseId = ? AND id LIKE 'offline_%' AND isFinished = 0""", 1) {
              bindString(0, courseId)
            }
    notifyQueries(-1314051116) { emit -> emit("DbAttempt") }
  }

  /**
   * An inner class, so it shares the outer driver. The mapper turns one cursor row into T. execute
   * is called with a result-level mapper each time the Query is read, for example by
   * executeAsList.
   */
  private inner class GetAttemptQuery<out T : Any>(
    public val id: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listeners are keyed by table name. Any write that notifies "DbAttempt" reaches this query,
     * whatever id it holds.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("DbAttempt", listener = listener)
    }

    /**
     * Must be given the same listener object that was added, or notifications keep arriving.
     */
    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("DbAttempt", listener = listener)
    }

    /**
     * The SELECT lists its columns explicitly. Their order fixes the cursor indices used by the
     * mappers, so any added or reordered column means updating those indices as well.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1112303843, """SELECT DbAttempt.id, DbAttempt.createdAt, DbAttempt.authorId, DbAttempt.courseId, DbAttempt.sessionId, DbAttempt.courseElementIds, DbAttempt.progress, DbAttempt.lastPlayedElementId, DbAttempt.onlineGlobalTime, DbAttempt.offlineTimelogs, DbAttempt.result, DbAttempt.isFinished, DbAttempt.isUploaded, DbAttempt.syncedAt, DbAttempt.language, DbAttempt.trainingName, DbAttempt.pathSessionId, DbAttempt.data, DbAttempt.rusticiRegistrationId, DbAttempt.isLegacyScorm, DbAttempt.completedAt, DbAttempt.nextUploadDate FROM DbAttempt WHERE id = ?""", mapper, 1) {
      bindString(0, id)
    }

    /**
     * Identifies the query when the object is printed, for example in errors raised from it.
     */
    override fun toString(): String = "Attempt.sq:getAttempt"
  }

  /**
   * Same structure as GetAttemptQuery, but bound to authorId. It is notified by every write to the
   * table.
   */
  private inner class GetAttemptsForAuthorQuery<out T : Any>(
    public val authorId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("DbAttempt", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("DbAttempt", listener = listener)
    }

    /**
     * Runs a fresh SELECT on each execution. Results therefore reflect the table at that moment,
     * not when the Query was created.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1816516770, """SELECT DbAttempt.id, DbAttempt.createdAt, DbAttempt.authorId, DbAttempt.courseId, DbAttempt.sessionId, DbAttempt.courseElementIds, DbAttempt.progress, DbAttempt.lastPlayedElementId, DbAttempt.onlineGlobalTime, DbAttempt.offlineTimelogs, DbAttempt.result, DbAttempt.isFinished, DbAttempt.isUploaded, DbAttempt.syncedAt, DbAttempt.language, DbAttempt.trainingName, DbAttempt.pathSessionId, DbAttempt.data, DbAttempt.rusticiRegistrationId, DbAttempt.isLegacyScorm, DbAttempt.completedAt, DbAttempt.nextUploadDate FROM DbAttempt WHERE authorId = ?""", mapper, 1) {
      bindString(0, authorId)
    }

    override fun toString(): String = "Attempt.sq:getAttemptsForAuthor"
  }

  /**
   * Holds both filter values. They are bound in the order authorId, then courseId.
   */
  private inner class GetAttemptsForAuthorAndCourseQuery<out T : Any>(
    public val authorId: String,
    public val courseId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("DbAttempt", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("DbAttempt", listener = listener)
    }

    /**
     * Two placeholders, so the parameter count passed to the driver is 2. It must stay equal to
     * the number of bindings below.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1265740564, """SELECT DbAttempt.id, DbAttempt.createdAt, DbAttempt.authorId, DbAttempt.courseId, DbAttempt.sessionId, DbAttempt.courseElementIds, DbAttempt.progress, DbAttempt.lastPlayedElementId, DbAttempt.onlineGlobalTime, DbAttempt.offlineTimelogs, DbAttempt.result, DbAttempt.isFinished, DbAttempt.isUploaded, DbAttempt.syncedAt, DbAttempt.language, DbAttempt.trainingName, DbAttempt.pathSessionId, DbAttempt.data, DbAttempt.rusticiRegistrationId, DbAttempt.isLegacyScorm, DbAttempt.completedAt, DbAttempt.nextUploadDate FROM DbAttempt WHERE authorId = ? AND courseId = ?""", mapper, 2) {
      bindString(0, authorId)
      bindString(1, courseId)
    }

    /**
     * Names this query when it is printed, separate from the other two query classes.
     */
    override fun toString(): String = "Attempt.sq:getAttemptsForAuthorAndCourse"
  }
}
