package com.m360.android.classroom.navigation

import android.app.Activity
import com.m360.android.classroom.ui.view.attendancesheet.AttendanceSheetActivity
import com.m360.android.classroom.ui.view.multiattendancesheet.MultiAttendanceSheetsActivity
import com.m360.mobile.analytics.core.boundary.AnalyticsManager
import com.m360.mobile.classroom.navigation.ClassroomNavigation
import com.m360.mobile.classroom.navigation.ClassroomNavigator

/** Opens a slot's attendance sheet, or all of them. */
class ContextClassroomNavigator(private val activity: Activity, private val analytics: AnalyticsManager) : ClassroomNavigator {
    override fun navigate(navigation: ClassroomNavigation) = activity.startActivity(
        when (navigation) {
            is ClassroomNavigation.AttendanceSheet -> AttendanceSheetActivity.createIntent(activity, navigation.attendanceSheetId)
            is ClassroomNavigation.MultiAttendanceSheets -> MultiAttendanceSheetsActivity.createIntent(activity, navigation.classroomSlotId)
        },
    )
}
