/*
 * Lists the kinds of media and maps file extensions to the six kinds a local file can be; the
 * other kinds never come from a file name. fromFile cuts off the directories before looking for a
 * dot. So /v1.2/notes has no extension and gives null.
 */
package com.m360.mobile.media.core.entity

enum class MediaType {
    Attachment,
    Cheatsheet,
    Dailymotion,
    Embed,
    Excel,
    Flash,
    Googledoc,
    Googlesheets,
    Googleslides,
    Image,
    Pdf,
    Powerpoint,
    Scorm,
    Slideshare,
    StandardLearningContent,
    Video,
    Vimeo,
    Word,
    Youtube,
    ;

    fun isVideoOrImage(): Boolean = this == Video || this == Image

    companion object {
        private val extensions = mapOf(
            Image to listOf("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic"),
            Video to listOf("mp4", "mov", "m4v", "avi", "mkv", "webm", "3gp"),
            Pdf to listOf("pdf"),
            Word to listOf("doc", "docx", "odt"),
            Excel to listOf("xls", "xlsx", "ods", "csv"),
            Powerpoint to listOf("ppt", "pptx", "odp"),
        )

        /**
         * The type of a file with this extension, whatever its case; null for an extension no
         * type claims.
         */
        fun fromExtension(extension: String): MediaType? {
            // Lowercasing once lets JPG and jpg both find Image. The lists share no extension, so
            // map order does not change the answer.
            val lowercase = extension.lowercase()
            return extensions.entries.firstOrNull { lowercase in it.value }?.key
        }

        /** The type of the file at this path, from the extension after its last dot. */
        fun fromFile(filePath: String): MediaType? =
            fromExtension(filePath.substringAfterLast('/').substringAfterLast('.', ""))
    }
}
