/*
 * Reads the external platform name straight from the course, with no formatting.
 */
package com.m360.mobile.course.ui.mapper

import com.m360.mobile.course.core.entity.Course

/** The platform an external course comes from, as its card names it; null for other courses. */
class ExternalContentLabelMapper {
    fun map(course: Course): String? = course.externalContent?.externalPlatform
}
