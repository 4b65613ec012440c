package com.m360.mobile.attachments.core.entity

/**
 * A file the user picked to attach, copied to a local path.
 */
data class AttachmentFile(
    val filePath: String,
    val fileName: String,
)
