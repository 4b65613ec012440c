/*
 * Describes one media as the platform gives it: its type, file and video details, and when it was
 * modified and synced.
 */
package com.m360.mobile.media.core.entity

import com.m360.mobile.company.core.entity.Company
import com.m360.mobile.util.Id
import com.m360.mobile.util.Timestamp

/**
 * A media of the platform. id is the id it was asked by; when the platform served a translation
 * under another id, originalId holds that id.
 */
data class Media(
    val id: Id<Media>,
    val originalId: Id<Media>?,
    val companyId: Id<Company>,
    val name: String?,
    val mediaType: MediaType,
    val extension: String?,
    val isDownloadable: Boolean,
    val convertedToPdf: Boolean,
    val hideSubtitle: Boolean,
    val thumbnailUrl: String?,
    val urlSuffix: String?,
    val self: String?,
    val externalMediaId: String?,
    val videoStartTime: Int?,
    val videoEndTime: Int?,
    val videoFormats: List<String>,
    val modifiedAt: Timestamp,
    val syncedAt: Timestamp,
) {
    /** The id of the media actually served, which its files and urls are stored under. */
    val internalMediaId: Id<Media>
        get() = originalId ?: id

    /**
     * Follows isDownloadable alone. The PDF loader reads it to tell whether the file may also be
     * shared.
     */
    fun isDownloadableByUser(): Boolean = isDownloadable
}
