/*
 * Checks how MediaType is derived from a file's extension, how MediaToUpload names a file and
 * falls back to Attachment, and that internalMediaId prefers originalId.
 */
package com.m360.mobile.media.core.entity

import com.m360.mobile.util.Id
import com.m360.mobile.util.Timestamp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class MediaTest {
    @Test
    fun `a file type is told by its extension, whatever its case`() {
        // The extension is matched without regard to case, and the digits in the directory and
        // file name play no part.
        assertEquals(MediaType.Video, MediaType.fromFile("/data/medias/42/1700000000000.MP4"))
        assertEquals(MediaType.Image, MediaType.fromExtension("jpeg"))
        assertEquals(MediaType.Word, MediaType.fromFile("report.docx"))
        assertNull(MediaType.fromFile("/data/archive.zip"))
        // The dot in a directory name is not taken as an extension.
        assertNull(MediaType.fromFile("/data/v1.2/noextension"))
    }

    @Test
    fun `a file to upload is named after the file and is an attachment when of no known type`() {
        // The name is the file name without its directory, and the path is kept as given.
        assertEquals(MediaToUpload("clip.mov", MediaType.Video, "/tmp/clip.mov"), MediaToUpload.fromFile("/tmp/clip.mov"))
        // A txt file has no known type, so Attachment is used instead of null.
        assertEquals(MediaType.Attachment, MediaToUpload.fromFile("/tmp/notes.txt").type)
    }

    @Test
    fun `the served media id is the translation's when there is one`() {
        val media = media(id = "asked", originalId = null)
        assertEquals(Id<Media>("asked"), media.internalMediaId)
        // When originalId is set it wins over id.
        assertEquals(Id<Media>("translated"), media.copy(originalId = Id("translated")).internalMediaId)
    }

    private fun media(id: String, originalId: String?) = Media(
        id = Id(id), originalId = originalId?.let { Id(it) }, companyId = Id("c"), name = "Intro",
        mediaType = MediaType.Video, extension = "mp4", isDownloadable = true, convertedToPdf = false,
        hideSubtitle = false, thumbnailUrl = null, urlSuffix = null, self = null, externalMediaId = null,
        videoStartTime = null, videoEndTime = null, videoFormats = listOf("480p"),
        modifiedAt = Timestamp(0), syncedAt = Timestamp(0),
    )
}
