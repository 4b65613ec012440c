/*
 * Declares where the course screen can redirect the learner: a path, given by its id as a string,
 * together with whether replaying it is mandatory.
 */
package com.m360.mobile.player.course.navigation

/** Where the course screen sends the learner instead of the course. */
sealed class PlayerCourseNavigation {
    data class RedirectToPath(val pathId: String, val isMandatoryReplay: Boolean) : PlayerCourseNavigation()
}
