package com.m360.mobile.course.data

import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.media.core.entity.Media
import com.m360.mobile.util.toId

/**
 * Arguments are positional, so their order must match the CourseElement.Media constructor; id is
 * converted to a course element id.
 */
internal fun Media.toCourseElement() =
	CourseElement.Media(
		id.toId(),
		companyId,
		originalId,
		name,
		mediaType,
		syncedAt,
		isDownloadable,
		convertedToPdf,
		hideSubtitle,
		extension,
		thumbnailUrl,
		urlSuffix,
	)
