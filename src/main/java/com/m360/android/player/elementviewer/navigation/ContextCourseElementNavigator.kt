/*
 * Handles course element navigation by starting the element viewer activity from the given
 * context, passing the course id, the element id and the element type.
 */
package com.m360.android.player.elementviewer.navigation

import android.content.Context
import com.m360.android.player.elementviewer.ui.view.ElementViewerActivity
import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.player.navigation.CommonCourseElementNavigator
import com.m360.mobile.player.navigation.CourseElementNavigation

/** Opens an element found outside a course in the element viewer. */
class ContextCourseElementNavigator(private val context: Context) : CommonCourseElementNavigator {
    override fun navigate(navigation: CourseElementNavigation) = when (navigation) {
        is CourseElementNavigation.CourseElement -> context.startActivity(
            ElementViewerActivity.createIntent(
                context,
                navigation.courseId,
                navigation.elementId,
                CourseElement.Type.valueOf(navigation.type.name),
            ),
        )
    }
}
