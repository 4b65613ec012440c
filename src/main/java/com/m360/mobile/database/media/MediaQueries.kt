/*
 * Reads and writes DbMedia through the shared driver. The two readers differ only in whether the
 * language is part of the filter, and insert writes a row and then wakes every Query listening on
 * "DbMedia". Each mapper decodes nineteen columns by position, so the SELECT lists, the mappers
 * and the insert bindings must keep one order. Both readers treat syncedAt as an inclusive lower
 * bound.
 */
package com.m360.mobile.database.media

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

/**
 * Typed queries over the DbMedia table: one row per media and content language it was fetched in.
 */
public class MediaQueries(
  driver: SqlDriver,
  private val DbMediaAdapter: DbMedia.Adapter,
) : TransacterImpl(driver) {
  /**
   * Columns 0, 1, 3, 5, 7 to 9 and 16 to 18 are forced with !!, so a NULL in any of them throws
   * while mapping. Column 16 is always decoded because videoFormats is non-null. Columns 14 and 15
   * use getLong without !!, so a NULL there maps to null.
   */
  public fun <T : Any> getMedia(id: String, language: String, syncedAt: Long, mapper: (
    id: String,
    language: String,
    originalId: String?,
    companyId: String,
    name: String?,
    mediaType: String,
    extension: String?,
    isDownloadable: Boolean,
    convertedToPdf: Boolean,
    hideSubtitle: Boolean,
    thumbnailUrl: String?,
    urlSuffix: String?,
    self: String?,
    externalMediaId: String?,
    videoStartTime: Long?,
    videoEndTime: Long?,
    videoFormats: List<String>,
    modifiedAt: Long,
    syncedAt: Long,
  ) -> T): Query<T> = GetMediaQuery(id, language, syncedAt) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2),
      cursor.getString(3)!!,
      cursor.getString(4),
      cursor.getString(5)!!,
      cursor.getString(6),
      cursor.getBoolean(7)!!,
      cursor.getBoolean(8)!!,
      cursor.getBoolean(9)!!,
      cursor.getString(10),
      cursor.getString(11),
      cursor.getString(12),
      cursor.getString(13),
      cursor.getLong(14),
      cursor.getLong(15),
      DbMediaAdapter.videoFormatsAdapter.decode(cursor.getString(16)!!),
      cursor.getLong(17)!!,
      cursor.getLong(18)!!
    )
  }

  /**
   * This is the narrowest reader: the id, the language and the syncedAt bound must all match.
   */
  public fun getMedia(id: String, language: String, syncedAt: Long): Query<DbMedia> = getMedia(id, language, syncedAt) { id_, language_, originalId, companyId, name, mediaType, extension, isDownloadable, convertedToPdf, hideSubtitle, thumbnailUrl, urlSuffix, self, externalMediaId, videoStartTime, videoEndTime, videoFormats, modifiedAt, syncedAt_ ->
    DbMedia(
      id_,
      language_,
      originalId,
      companyId,
      name,
      mediaType,
      extension,
      isDownloadable,
      convertedToPdf,
      hideSubtitle,
      thumbnailUrl,
      urlSuffix,
      self,
      externalMediaId,
      videoStartTime,
      videoEndTime,
      videoFormats,
      modifiedAt,
      syncedAt_
    )
  }

  /**
   * Every stored language of the media, the last synced first.
   */
  public fun <T : Any> getMediaInAnyLanguage(id: String, syncedAt: Long, mapper: (
    id: String,
    language: String,
    originalId: String?,
    companyId: String,
    name: String?,
    mediaType: String,
    extension: String?,
    isDownloadable: Boolean,
    convertedToPdf: Boolean,
    hideSubtitle: Boolean,
    thumbnailUrl: String?,
    urlSuffix: String?,
    self: String?,
    externalMediaId: String?,
    videoStartTime: Long?,
    videoEndTime: Long?,
    videoFormats: List<String>,
    modifiedAt: Long,
    syncedAt: Long,
  ) -> T): Query<T> = GetMediaInAnyLanguageQuery(id, syncedAt) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2),
      cursor.getString(3)!!,
      cursor.getString(4),
      cursor.getString(5)!!,
      cursor.getString(6),
      cursor.getBoolean(7)!!,
      cursor.getBoolean(8)!!,
      cursor.getBoolean(9)!!,
      cursor.getString(10),
      cursor.getString(11),
      cursor.getString(12),
      cursor.getString(13),
      cursor.getLong(14),
      cursor.getLong(15),
      DbMediaAdapter.videoFormatsAdapter.decode(cursor.getString(16)!!),
      cursor.getLong(17)!!,
      cursor.getLong(18)!!
    )
  }

  /**
   * Traced example: an en row is synced at 3000 and a fr row at 2000. A bound of 2500 returns only
   * en. A bound of 1000 returns both, with en first.
   */
  public fun getMediaInAnyLanguage(id: String, syncedAt: Long): Query<DbMedia> = getMediaInAnyLanguage(id, syncedAt) { id_, language, originalId, companyId, name, mediaType, extension, isDownloadable, convertedToPdf, hideSubtitle, thumbnailUrl, urlSuffix, self, externalMediaId, videoStartTime, videoEndTime, videoFormats, modifiedAt, syncedAt_ ->
    DbMedia(
      id_,
      language,
      originalId,
      companyId,
      name,
      mediaType,
      extension,
      isDownloadable,
      convertedToPdf,
      hideSubtitle,
      thumbnailUrl,
      urlSuffix,
      self,
      externalMediaId,
      videoStartTime,
      videoEndTime,
      videoFormats,
      modifiedAt,
      syncedAt_
    )
  }

  /**
   * Writes all nineteen columns. If the row conflicts with a stored row, the stored row is
   * replaced whole and none of its earlier values are kept.
   */
  public fun insert(media: DbMedia) {
    driver.execute(-1207255919, """
        |INSERT OR REPLACE INTO DbMedia(
        |    id,
        |    language,
        |    originalId,
        |    companyId,
        |    name,
        |    mediaType,
        |    extension,
        |    isDownloadable,
        |    convertedToPdf,
        |    hideSubtitle,
        |    thumbnailUrl,
        |    urlSuffix,
        |    self,
        |    externalMediaId,
        |    videoStartTime,
        |    videoEndTime,
        |    videoFormats,
        |    modifiedAt,
        |    syncedAt
        |) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 19) {
      bindString(0, media.id)
      bindString(1, media.language)
      bindString(2, media.originalId)
      bindString(3, media.companyId)
      bindString(4, media.name)
      bindString(5, media.mediaType)
      bindString(6, media.extension)
      // The three flags use bindBoolean, which pairs with the getBoolean reads in the mappers.
      bindBoolean(7, media.isDownloadable)
      bindBoolean(8, media.convertedToPdf)
      bindBoolean(9, media.hideSubtitle)
      bindString(10, media.thumbnailUrl)
      bindString(11, media.urlSuffix)
      bindString(12, media.self)
      bindString(13, media.externalMediaId)
      // Null video times bind SQL NULL and read back as null, because the mappers don't force
      // columns 14 and 15.
      bindLong(14, media.videoStartTime)
      bindLong(15, media.videoEndTime)
      // Encodes with no null check, which matches the decode of column 16 that forces the text to
      // be non-null.
      bindString(16, DbMediaAdapter.videoFormatsAdapter.encode(media.videoFormats))
      bindLong(17, media.modifiedAt)
      bindLong(18, media.syncedAt)
    }
    // Emitting "DbMedia" re-runs both readers for anyone observing them.
    notifyQueries(-1207255919) { emit ->
      emit("DbMedia")
    }
  }

  /**
   * Keeps id, language and the bound, so a re-run after a notification repeats the same lookup.
   */
  private inner class GetMediaQuery<out T : Any>(
    public val id: String,
    public val language: String,
    public val syncedAt: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("DbMedia", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("DbMedia", listener = listener)
    }

    /**
     * Binds three parameters in placeholder order: the id at 0, the language at 1 and the
     * inclusive bound at 2.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1326428618, """SELECT DbMedia.id, DbMedia.language, DbMedia.originalId, DbMedia.companyId, DbMedia.name, DbMedia.mediaType, DbMedia.extension, DbMedia.isDownloadable, DbMedia.convertedToPdf, DbMedia.hideSubtitle, DbMedia.thumbnailUrl, DbMedia.urlSuffix, DbMedia.self, DbMedia.externalMediaId, DbMedia.videoStartTime, DbMedia.videoEndTime, DbMedia.videoFormats, DbMedia.modifiedAt, DbMedia.syncedAt FROM DbMedia WHERE id = ? AND language = ? AND syncedAt >= ?""", mapper, 3) {
      bindString(0, id)
      bindString(1, language)
      bindLong(2, syncedAt)
    }

    override fun toString(): String = "Media.sq:getMedia"
  }

  private inner class GetMediaInAnyLanguageQuery<out T : Any>(
    public val id: String,
    public val syncedAt: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("DbMedia", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("DbMedia", listener = listener)
    }

    /**
     * ORDER BY syncedAt DESC puts the most recently synced language first. Two rows with an equal
     * syncedAt come back in no defined order.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(215107269, """SELECT DbMedia.id, DbMedia.language, DbMedia.originalId, DbMedia.companyId, DbMedia.name, DbMedia.mediaType, DbMedia.extension, DbMedia.isDownloadable, DbMedia.convertedToPdf, DbMedia.hideSubtitle, DbMedia.thumbnailUrl, DbMedia.urlSuffix, DbMedia.self, DbMedia.externalMediaId, DbMedia.videoStartTime, DbMedia.videoEndTime, DbMedia.videoFormats, DbMedia.modifiedAt, DbMedia.syncedAt FROM DbMedia WHERE id = ? AND syncedAt >= ? ORDER BY syncedAt DESC""", mapper, 2) {
      bindString(0, id)
      bindLong(1, syncedAt)
    }

    override fun toString(): String = "Media.sq:getMediaInAnyLanguage"
  }
}
