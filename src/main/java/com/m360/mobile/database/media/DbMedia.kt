/*
 * Holds one row of the DbMedia table. Adapter converts videoFormats, the only list column, to
 * stored text and back. Unlike the lists in DbGroup it is non-null, so MediaQueries always encodes
 * and decodes it, empty or not.
 */
package com.m360.mobile.database.media

import app.cash.sqldelight.ColumnAdapter

/**
 * One media as fetched in one content language.
 */
data class DbMedia(
    val id: String,
    val language: String,
    val originalId: String?,
    val companyId: String,
    val name: String?,
    val mediaType: String,
    val extension: String?,
    val isDownloadable: Boolean,
    val convertedToPdf: Boolean,
    val hideSubtitle: Boolean,
    val thumbnailUrl: String?,
    val urlSuffix: String?,
    val self: String?,
    val externalMediaId: String?,
    val videoStartTime: Long?,
    val videoEndTime: Long?,
    val videoFormats: List<String>,
    val modifiedAt: Long,
    val syncedAt: Long,
) {
    class Adapter(
        val videoFormatsAdapter: ColumnAdapter<List<String>, String>,
    )
}
