/*
 * Callback contract for reporting which course element, possibly none, is selected.
 */
package com.m360.android.player.courseplayer.ui.view

import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.util.Id

interface CoursePlayerPageObserver {
    fun onSelection(courseElementId: Id<CourseElement>?)
}
