/*
 * Screens the classroom feature can open, each carrying the id that screen loads. A
 * ClassroomNavigator receives them.
 */
package com.m360.mobile.classroom.navigation

import com.m360.mobile.util.navigation.Navigation
import com.m360.mobile.util.navigation.Navigator

sealed class ClassroomNavigation : Navigation() {
    data class AttendanceSheet(val attendanceSheetId: String) : ClassroomNavigation()

    data class MultiAttendanceSheets(val classroomSlotId: String) : ClassroomNavigation()
}

interface ClassroomNavigator : Navigator<ClassroomNavigation>
