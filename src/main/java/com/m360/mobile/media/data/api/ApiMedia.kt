package com.m360.mobile.media.data.api

import com.m360.mobile.media.core.entity.Media
import com.m360.mobile.media.core.entity.MediaType
import com.m360.mobile.util.Timestamp
import com.m360.mobile.util.fromIso8601String
import com.m360.mobile.util.toId
import kotlinx.serialization.Serializable

/**
 * A media as the API serves it; `type` is the lowercase name of a [MediaType] ("pdf", "image"...),
 * `modifiedAt` an ISO-8601 date.
 */
@Serializable
data class ApiMedia(
    val _id: String,
    val company: String,
    val type: String,
    val name: String? = null,
    val extension: String? = null,
    val isDownloadable: Boolean = false,
    val convertedToPdf: Boolean = false,
    val hideSubtitle: Boolean = false,
    val thumbnailUrl: String? = null,
    val urlSuffix: String? = null,
    val self: String? = null,
    val externalMediaId: String? = null,
    val videoStartTime: Int? = null,
    val videoEndTime: Int? = null,
    val videoFormats: List<String> = emptyList(),
    val modifiedAt: String? = null,
) {
    /** An unknown type is shown as an attachment; synced now. */
    fun toModel(): Media = Media(
        id = _id.toId(),
        originalId = null,
        companyId = company.toId(),
        name = name,
        mediaType = MediaType.entries.find { it.name.equals(type, ignoreCase = true) } ?: MediaType.Attachment,
        extension = extension,
        isDownloadable = isDownloadable,
        convertedToPdf = convertedToPdf,
        hideSubtitle = hideSubtitle,
        thumbnailUrl = thumbnailUrl,
        urlSuffix = urlSuffix,
        self = self,
        externalMediaId = externalMediaId,
        videoStartTime = videoStartTime,
        videoEndTime = videoEndTime,
        videoFormats = videoFormats,
        modifiedAt = modifiedAt?.let(Timestamp::fromIso8601String) ?: Timestamp(0),
        syncedAt = Timestamp.now(),
    )
}
