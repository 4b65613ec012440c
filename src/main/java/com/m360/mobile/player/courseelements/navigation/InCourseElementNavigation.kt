/*
 * Each case matches a callback of CourseElementContract.Navigator and carries the values that
 * callback takes.
 */
package com.m360.mobile.player.courseelements.navigation

import com.m360.mobile.util.navigation.Navigation

/** What a course element screen asks its host player to do. */
sealed class InCourseElementNavigation : Navigation() {
    /**
     * Also emitted by the close action of a critical load error, not only after sending.
     */
    data class QuestionAnswered(val courseElementId: String) : InCourseElementNavigation()
    data class Next(val courseElementId: String) : InCourseElementNavigation()
    data class MediaIsNotDownloaded(val isPdf: Boolean) : InCourseElementNavigation()
    data class ShareMedia(val path: String, val isPdf: Boolean) : InCourseElementNavigation()
}
