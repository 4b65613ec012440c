package com.m360.mobile.attempt.core.entity

/**
 * A file attached to an answer: the media id once uploaded, and the local file until then.
 */
data class Attachment(
    val id: String,
    val filePath: String?,
    val isUploaded: Boolean,
)
