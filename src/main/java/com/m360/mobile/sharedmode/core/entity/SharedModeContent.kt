/*
 * Holds a company's shared-device courses, with an empty value as the fallback for failed reads.
 */
package com.m360.mobile.sharedmode.core.entity

import com.m360.mobile.util.Either

/**
 * What a company offers on shared devices.
 */
data class SharedModeContent(
    val visibleCourses: List<SharedModeCourse>,
) {
    companion object {
        /**
         * Returned by getOrEmpty when the Either holds a failure.
         */
        val EMPTY = SharedModeContent(visibleCourses = emptyList())
    }
}

/** The content, or no content at all when it could not be read. */
fun Either<SharedModeContent, Throwable>.getOrEmpty(): SharedModeContent = firstOrNull ?: SharedModeContent.EMPTY
