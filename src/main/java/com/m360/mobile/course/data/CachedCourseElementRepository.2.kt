/*
 * Maps a media item onto the course element type that matches its kind of content, so that media
 * can be handled as course elements. The private extension below is all that is defined here. It
 * reads the media's shared fields and the fields of its content variant, then returns a new
 * element.
 */
package com.m360.mobile.course.data

import com.m360.mobile.course.core.boundary.CourseElementRepository
import com.m360.mobile.course.core.entity.Course
import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.course.data.api.CourseElementApi
import com.m360.mobile.course.data.database.QuestionDao
import com.m360.mobile.course.data.database.SheetDao
import com.m360.mobile.media.core.boundary.MediaRepository
import com.m360.mobile.media.core.entity.Media
import com.m360.mobile.media.core.entity.MediaContent
import com.m360.mobile.media.data.LocalMediaContentSource
import com.m360.mobile.util.Either
import com.m360.mobile.util.Either.Companion.first
import com.m360.mobile.util.Either.Companion.second
import com.m360.mobile.util.Id
import com.m360.mobile.util.Failure
import com.m360.mobile.util.Success
import com.m360.mobile.util.toId
import kotlin.time.Duration

/**
 * The content is bound to a local val so that each branch can smart-cast it. Because this when
 * returns a value and has no else branch, every MediaContent subtype needs a branch here or the
 * code stops compiling. File attachments take no duration or thumbnail, only local, preview and
 * the shared id, title and downloadable.
 */
private fun Media.toCourseElement() = when (val content = this.content) {
    is MediaContent.Video -> CourseElement.Video(
        id = id,
        title = title,
        duration = duration,
        thumbnail = thumbnail,
        srcUrl = content.srcUrl,
        cropInfo = content.cropInfo,
        subtitles = content.subtitles,
        downloadable = downloadable,
    )

    is MediaContent.Audio -> CourseElement.Audio(
        id = id,
        title = title,
        duration = duration,
        thumbnail = thumbnail,
        srcUrl = content.srcUrl,
        downloadable = downloadable,
    )

    is MediaContent.Slideshow -> CourseElement.Slideshow(
        id = id,
        title = title,
        duration = duration,
        thumbnail = thumbnail,
        slides = content.slides,
        downloadable = downloadable,
    )

    is MediaContent.FileAttachment -> CourseElement.FileAttachment(
        id = id,
        title = title,
        local = content.local,
        preview = content.preview,
        downloadable = downloadable,
    )
}
