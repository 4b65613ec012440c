/*
 * Models where an attempt runs as a closed set of variants that all carry a course id. Only Path
 * adds a session id and an optional data map, and it overrides equality to leave that map out.
 */
package com.m360.mobile.attempt.core.entity

import com.m360.mobile.course.core.entity.Course
import com.m360.mobile.util.Id

sealed class AttemptContext(open val courseId: Id<Course>) {
    data class Free(override val courseId: Id<Course>) : AttemptContext(courseId)
    data class Path(
        override val courseId: Id<Course>,
        val pathSessionId: String,
        val data: Map<String, String>?
    ) : AttemptContext(courseId) {
        // Two paths are equal when course and session match, whatever their data
        override fun equals(other: Any?): Boolean {
            return other is Path && other.courseId == courseId && other.pathSessionId == pathSessionId
        }

        /**
         * Hashes only the two fields equals compares, so paths whose data differs still match as
         * set members or map keys.
         */
        override fun hashCode(): Int {
            var result = courseId.hashCode()
            result = 31 * result + pathSessionId.hashCode()
            return result
        }
    }
    data class Challenge(override val courseId: Id<Course>) : AttemptContext(courseId)
}
