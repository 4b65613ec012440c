/*
 * Reads and writes DbCourse rows, one per course and content language. getCourse finds one
 * language copy no older than a given sync time, and getOfflineCourse finds every copy with
 * offlinedAt set. Both return lazy Query objects whose inner classes bind their arguments on each
 * run and listen on the DbCourse table. insert writes all 21 columns and notifies that table, so
 * every live course query re-runs. The three list columns go through the injected DbCourse.Adapter
 * on write and on read.
 */
package com.m360.mobile.database.course

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

/**
 * Typed queries over the DbCourse table: one row per course and content language.
 */
public class CourseQueries(
  driver: SqlDriver,
  private val DbCourseAdapter: DbCourse.Adapter,
) : TransacterImpl(driver) {
  /**
   * Reads the 21 columns by position, in the SELECT's order. Nullable columns such as authorId,
   * mainMediaId or durationValue pass through as null, while those asserted with !! throw on a
   * NULL.
   */
  public fun <T : Any> getCourse(id: String, language: String, syncedAt: Long, mapper: (
    id: String,
    language: String,
    companyId: String,
    authorId: String?,
    name: String,
    description: String,
    mainMediaId: String?,
    elements: List<String>,
    externalPlatform: String?,
    externalLaunchUrl: String?,
    isScorm: Boolean,
    isScormMobileFriendly: Boolean,
    durationValue: Long?,
    durationUnit: String?,
    skills: List<String>,
    offlinedAt: Long?,
    isSocialEnabled: Boolean,
    defaultLanguage: String,
    availableTranslations: List<String>,
    type: String?,
    syncedAt: Long,
  ) -> T): Query<T> = GetCourseQuery(id, language, syncedAt) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getString(6),
      DbCourseAdapter.elementsAdapter.decode(cursor.getString(7)!!),
      cursor.getString(8),
      cursor.getString(9),
      cursor.getBoolean(10)!!,
      cursor.getBoolean(11)!!,
      cursor.getLong(12),
      cursor.getString(13),
      DbCourseAdapter.skillsAdapter.decode(cursor.getString(14)!!),
      cursor.getLong(15),
      cursor.getBoolean(16)!!,
      cursor.getString(17)!!,
      DbCourseAdapter.availableTranslationsAdapter.decode(cursor.getString(18)!!),
      cursor.getString(19),
      cursor.getLong(20)!!
    )
  }

  /**
   * id_ and language_ equal the arguments because of the equality filter. syncedAt_ is the stored
   * time, which can exceed the syncedAt argument; the underscores keep these names apart from the
   * method's own parameters.
   */
  public fun getCourse(id: String, language: String, syncedAt: Long): Query<DbCourse> = getCourse(id, language, syncedAt) { id_, language_, companyId, authorId, name, description, mainMediaId, elements, externalPlatform, externalLaunchUrl, isScorm, isScormMobileFriendly, durationValue, durationUnit, skills, offlinedAt, isSocialEnabled, defaultLanguage, availableTranslations, type, syncedAt_ ->
    DbCourse(
      id_,
      language_,
      companyId,
      authorId,
      name,
      description,
      mainMediaId,
      elements,
      externalPlatform,
      externalLaunchUrl,
      isScorm,
      isScormMobileFriendly,
      durationValue,
      durationUnit,
      skills,
      offlinedAt,
      isSocialEnabled,
      defaultLanguage,
      availableTranslations,
      type,
      syncedAt_
    )
  }

  /**
   * The copies of the course that were taken offline, whatever their language or age.
   */
  public fun <T : Any> getOfflineCourse(id: String, mapper: (
    id: String,
    language: String,
    companyId: String,
    authorId: String?,
    name: String,
    description: String,
    mainMediaId: String?,
    elements: List<String>,
    externalPlatform: String?,
    externalLaunchUrl: String?,
    isScorm: Boolean,
    isScormMobileFriendly: Boolean,
    durationValue: Long?,
    durationUnit: String?,
    skills: List<String>,
    offlinedAt: Long?,
    isSocialEnabled: Boolean,
    defaultLanguage: String,
    availableTranslations: List<String>,
    type: String?,
    syncedAt: Long,
  ) -> T): Query<T> = GetOfflineCourseQuery(id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getString(6),
      DbCourseAdapter.elementsAdapter.decode(cursor.getString(7)!!),
      cursor.getString(8),
      cursor.getString(9),
      cursor.getBoolean(10)!!,
      cursor.getBoolean(11)!!,
      cursor.getLong(12),
      cursor.getString(13),
      DbCourseAdapter.skillsAdapter.decode(cursor.getString(14)!!),
      cursor.getLong(15),
      cursor.getBoolean(16)!!,
      cursor.getString(17)!!,
      DbCourseAdapter.availableTranslationsAdapter.decode(cursor.getString(18)!!),
      cursor.getString(19),
      cursor.getLong(20)!!
    )
  }

  /**
   * Only id clashes with a method parameter here, so only it is renamed; the row's language and
   * syncedAt come from the stored copy.
   */
  public fun getOfflineCourse(id: String): Query<DbCourse> = getOfflineCourse(id) { id_, language, companyId, authorId, name, description, mainMediaId, elements, externalPlatform, externalLaunchUrl, isScorm, isScormMobileFriendly, durationValue, durationUnit, skills, offlinedAt, isSocialEnabled, defaultLanguage, availableTranslations, type, syncedAt ->
    DbCourse(
      id_,
      language,
      companyId,
      authorId,
      name,
      description,
      mainMediaId,
      elements,
      externalPlatform,
      externalLaunchUrl,
      isScorm,
      isScormMobileFriendly,
      durationValue,
      durationUnit,
      skills,
      offlinedAt,
      isSocialEnabled,
      defaultLanguage,
      availableTranslations,
      type,
      syncedAt
    )
  }

  public fun insert(course: DbCourse) {
    // INSERT OR REPLACE replaces a row that clashes on a unique key, so writing a course again
    // overwrites the earlier copy sharing that key. 21 is the placeholder count and matches the 21
    // binders.
    driver.execute(17069839, """
        |INSERT OR REPLACE INTO DbCourse(
        |    id,
        |    language,
        |    companyId,
        |    authorId,
        |    name,
        |    description,
        |    mainMediaId,
        |    elements,
        |    externalPlatform,
        |    externalLaunchUrl,
        |    isScorm,
        |    isScormMobileFriendly,
        |    durationValue,
        |    durationUnit,
        |    skills,
        |    offlinedAt,
        |    isSocialEnabled,
        |    defaultLanguage,
        |    availableTranslations,
        |    type,
        |    syncedAt
        |) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 21) {
      // Binder indexes are zero-based and follow the column list: index 0 fills the first
      // placeholder, id.
      bindString(0, course.id)
      bindString(1, course.language)
      bindString(2, course.companyId)
      // Null optional fields such as authorId bind SQL NULL.
      bindString(3, course.authorId)
      bindString(4, course.name)
      bindString(5, course.description)
      bindString(6, course.mainMediaId)
      // Non-null lists are always encoded, even when empty, so this insert never writes NULL for
      // elements, skills or availableTranslations.
      bindString(7, DbCourseAdapter.elementsAdapter.encode(course.elements))
      bindString(8, course.externalPlatform)
      bindString(9, course.externalLaunchUrl)
      bindBoolean(10, course.isScorm)
      bindBoolean(11, course.isScormMobileFriendly)
      bindLong(12, course.durationValue)
      bindString(13, course.durationUnit)
      bindString(14, DbCourseAdapter.skillsAdapter.encode(course.skills))
      // offlinedAt is the column getOfflineCourse filters on: binding null here drops this
      // language copy from its results.
      bindLong(15, course.offlinedAt)
      bindBoolean(16, course.isSocialEnabled)
      bindString(17, course.defaultLanguage)
      bindString(18, DbCourseAdapter.availableTranslationsAdapter.encode(course.availableTranslations))
      bindString(19, course.type)
      bindLong(20, course.syncedAt)
    }
    // Notifies listeners on DbCourse, which both getCourse and getOfflineCourse queries register,
    // so both re-run.
    notifyQueries(17069839) { emit ->
      emit("DbCourse")
    }
  }

  /**
   * A Query from getCourse runs no SQL until it is executed, and each run binds these fields anew.
   */
  private inner class GetCourseQuery<out T : Any>(
    public val id: String,
    public val language: String,
    public val syncedAt: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * The listener is keyed on the table name, the same string that insert emits.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("DbCourse", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("DbCourse", listener = listener)
    }

    /**
     * Matches only the copy in the requested language synced no earlier than syncedAt: with a
     * stored syncedAt of 3000, an argument of 3000 matches and 3001 returns nothing.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1552391661, """SELECT DbCourse.id, DbCourse.language, DbCourse.companyId, DbCourse.authorId, DbCourse.name, DbCourse.description, DbCourse.mainMediaId, DbCourse.elements, DbCourse.externalPlatform, DbCourse.externalLaunchUrl, DbCourse.isScorm, DbCourse.isScormMobileFriendly, DbCourse.durationValue, DbCourse.durationUnit, DbCourse.skills, DbCourse.offlinedAt, DbCourse.isSocialEnabled, DbCourse.defaultLanguage, DbCourse.availableTranslations, DbCourse.type, DbCourse.syncedAt FROM DbCourse WHERE id = ? AND language = ? AND syncedAt >= ?""", mapper, 3) {
      bindString(0, id)
      bindString(1, language)
      bindLong(2, syncedAt)
    }

    override fun toString(): String = "Course.sq:getCourse"
  }

  /**
   * Takes only the id, so the result can hold several rows, one per language copy taken offline.
   */
  private inner class GetOfflineCourseQuery<out T : Any>(
    public val id: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("DbCourse", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("DbCourse", listener = listener)
    }

    /**
     * Binds one parameter only. With copies in two languages both taken offline, two rows come
     * back, and executeAsOne would throw.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-932958848, """SELECT DbCourse.id, DbCourse.language, DbCourse.companyId, DbCourse.authorId, DbCourse.name, DbCourse.description, DbCourse.mainMediaId, DbCourse.elements, DbCourse.externalPlatform, DbCourse.externalLaunchUrl, DbCourse.isScorm, DbCourse.isScormMobileFriendly, DbCourse.durationValue, DbCourse.durationUnit, DbCourse.skills, DbCourse.offlinedAt, DbCourse.isSocialEnabled, DbCourse.defaultLanguage, DbCourse.availableTranslations, DbCourse.type, DbCourse.syncedAt FROM DbCourse WHERE id = ? AND offlinedAt IS NOT NULL""", mapper, 1) {
      bindString(0, id)
    }

    /**
     * Label returned by toString, naming the source file and the query.
     */
    override fun toString(): String = "Course.sq:getOfflineCourse"
  }
}
