/*
 * Opens a course element by its id, type and course.
 */
package com.m360.mobile.player.navigation

import com.m360.mobile.util.navigation.Navigation
import com.m360.mobile.util.navigation.Navigator

sealed class CourseElementNavigation : Navigation() {
    data class CourseElement(val elementId: String, val type: Type, val courseId: String) : CourseElementNavigation()

    /**
     * The element kinds that can be opened this way.
     */
    enum class Type { MEDIA, POLL, QUESTION, SHEET, EXTERNAL_CONTENT }
}

interface CommonCourseElementNavigator : Navigator<CourseElementNavigation>
