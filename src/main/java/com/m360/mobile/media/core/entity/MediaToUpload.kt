/*
 * Describes a file to upload. fromFile derives the name and type from the path, so
 * /docs/report.PDF becomes report.PDF of type Pdf, and a file with no known extension becomes an
 * Attachment.
 */
package com.m360.mobile.media.core.entity

/**
 * A local file to upload as a media.
 */
data class MediaToUpload(
    val name: String,
    val type: MediaType,
    val filePath: String,
) {
    companion object {
        /** Named after the file; a file of no known type goes as an attachment. */
        fun fromFile(filePath: String) = MediaToUpload(
            name = filePath.substringAfterLast('/'),
            type = MediaType.fromFile(filePath) ?: MediaType.Attachment,
            filePath = filePath,
        )
    }
}
