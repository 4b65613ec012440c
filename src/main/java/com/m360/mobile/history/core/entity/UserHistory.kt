/*
 * Entity of a user's history: courses with an optional start time and progress, and paths with an
 * optional image and a progress that is always present; both name their author and company.
 */
package com.m360.mobile.history.core.entity

import com.m360.mobile.company.core.entity.Company
import com.m360.mobile.training.core.entity.Progress
import com.m360.mobile.user.core.entity.User
import com.m360.mobile.util.Id
import com.m360.mobile.util.Timestamp

/**
 * The courses and paths a user worked on.
 */
data class UserHistory(
    val courses: List<Course>,
    val paths: List<Path>,
) {
    /** requiredSeat: whether the course takes a seat to play (false for courses not mobile friendly). */
    data class Course(
        val id: Id<com.m360.mobile.course.core.entity.Course>,
        val authorId: Id<User>,
        val name: String,
        val companyId: Id<Company>,
        val startedAt: Timestamp?,
        val progress: Progress?,
        val requiredSeat: Boolean,
    )

    /**
     * Unlike Course, progress is required here and there is no start time or seat flag.
     */
    data class Path(
        val id: Id<com.m360.mobile.path.core.entity.Path>,
        val authorId: Id<User>,
        val name: String,
        val companyId: Id<Company>,
        val image: String?,
        val progress: Progress,
    )
}
