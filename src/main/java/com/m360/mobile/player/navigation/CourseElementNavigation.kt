package com.m360.mobile.player.navigation

import com.m360.mobile.util.navigation.Navigation
import com.m360.mobile.util.navigation.Navigator

/** Opening one element of a course outside the player. */
sealed class CourseElementNavigation : Navigation() {
    enum class Type { MEDIA, POLL, QUESTION, SHEET, EXTERNAL_CONTENT }

    data class CourseElement(val courseElementId: String, val type: Type, val courseId: String) : CourseElementNavigation()
}

interface CommonCourseElementNavigator : Navigator<CourseElementNavigation>
