/*
 * Bundles a path with id-keyed maps of its courses, sub-paths, classroom slots, attendance sheets
 * and users, plus optional certificate data; only the slot map is read by its own method.
 */
package com.m360.mobile.path.core.entity

import com.m360.mobile.certificate.core.model.CertificateOutline
import com.m360.mobile.certificate.core.model.Certification
import com.m360.mobile.classroom.core.entity.Classroom
import com.m360.mobile.classroom.core.entity.ClassroomSlot
import com.m360.mobile.classroom.core.entity.LearnerAttendanceSheet
import com.m360.mobile.company.core.entity.Company
import com.m360.mobile.course.core.entity.Course
import com.m360.mobile.user.core.entity.User
import com.m360.mobile.util.Id

data class DetailedPath(
    val companyId: Id<Company>,
    val path: Path,
    val courses: Map<String, Course>,
    val subPaths: Map<Id<Path>, Path>,
    val classroomSlots: Map<String, List<ClassroomSlot>>,
    val attendanceSheets: Map<Id<Classroom>, List<LearnerAttendanceSheet>>,
    val users: Map<Id<User>, User>,
    val certificate: CertificateOutline?,
    val certification: Certification?,
) {
    // Prefers an enrolled slot, then any registered one, then one with free seats, then the first slot
    fun getActiveClassroomSlot(classroomId: String): ClassroomSlot? {
        // getValue throws when the classroom id has no entry, so callers must pass an id present
        // in classroomSlots; an empty list yields null.
        val classroomSlotList = classroomSlots.getValue(classroomId)
        // Example: slots [NotRegistered and full, NotRegistered with free seats] fail the first
        // two searches, so the second slot is returned.
        return classroomSlotList.find { it.status == ClassroomSlot.Status.Enrolled }
            ?: classroomSlotList.find { it.status != ClassroomSlot.Status.NotRegistered }
            ?: classroomSlotList.find { !it.isFull }
            ?: classroomSlotList.firstOrNull()
    }
}
