/*
 * A path session with its dates, an optional seat count and the group of roles whose approval a
 * registration needs.
 */
package com.m360.mobile.path.core.entity

import com.m360.mobile.util.Id
import com.m360.mobile.util.Timestamp

/**
 * A session of a path, and who must accept a learner's registration to it.
 */
data class PathSession(
    val id: Id<PathSession>,
    val registrationRequest: RegistrationRequest,
    val name: String,
    val startDate: Timestamp,
    val endDate: Timestamp?,
    val remainingSeats: Int?,
) {
    enum class RegistrationRequest {
        None,
        AdminsAndManagers,
        Managers,
        Instructors,
        AdminsCoachesInstructorsManagers,
    }
}
