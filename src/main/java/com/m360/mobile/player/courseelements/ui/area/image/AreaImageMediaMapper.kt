/*
 * Adapts an area question's image to the Media entity so the media repository can resolve its
 * content.
 */
package com.m360.mobile.player.courseelements.ui.area.image

import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.media.core.entity.Media
import com.m360.mobile.media.core.entity.MediaType
import com.m360.mobile.util.Id
import com.m360.mobile.util.Timestamp
import com.m360.mobile.util.toId

/**
 * Only id, company and extension come from the image, with the id kept both converted and raw;
 * every other field is fixed to a non-downloadable image with no video data.
 */
fun CourseElement.Question.Area.Image.toMedia() = Media(
    id = id.toId(),
    originalId = id,
    companyId = company ?: Id(""),
    name = null,
    mediaType = MediaType.Image,
    extension = extension,
    isDownloadable = false,
    convertedToPdf = false,
    hideSubtitle = false,
    thumbnailUrl = null,
    urlSuffix = null,
    self = null,
    externalMediaId = null,
    videoStartTime = null,
    videoEndTime = null,
    videoFormats = emptyList(),
    modifiedAt = Timestamp(0),
    syncedAt = Timestamp(0),
)
