/*
 * Names the three ways a course can be opened, each carrying the course id as a raw string plus
 * what its context needs.
 */
package com.m360.mobile.course.navigation

import com.m360.mobile.util.navigation.HomeTab
import com.m360.mobile.util.navigation.Navigation
import com.m360.mobile.util.navigation.Navigator

sealed class CourseNavigation : Navigation() {
    /** A course taken on its own; back goes to home on [fromTab] and [groupId]. */
    data class FreeCourse(
        val courseId: String,
        val fromTab: HomeTab? = null,
        val groupId: String? = null,
    ) : CourseNavigation()

    /** A course taken within the path session [pathSessionId]. */
    data class PathCourse(val courseId: String, val pathSessionId: String) : CourseNavigation()

    /** A course taken in a challenge. */
    data class ChallengeCourse(val courseId: String) : CourseNavigation()
}

/**
 * A navigator typed to these course destinations only.
 */
interface CourseNavigator : Navigator<CourseNavigation>
