/*
 * Defines the data contract for the manager dashboard. The per-user dashboard flag and the
 * enrollment filters are set and read synchronously. Subordinate lookup, training stats over a
 * date range, per-learner path stats and sending reminders are suspend calls. Each of these
 * returns an Either whose second type is Throwable for failures.
 */
package com.m360.mobile.managerdashboard.core.boundary

import com.m360.mobile.managerdashboard.core.entity.EnrollmentFilters
import com.m360.mobile.managerdashboard.core.entity.EnrollmentType
import com.m360.mobile.managerdashboard.core.entity.PathTrainingStats
import com.m360.mobile.managerdashboard.core.entity.Subordinates
import com.m360.mobile.managerdashboard.core.entity.TrainingStats
import com.m360.mobile.user.core.entity.User
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id

import kotlinx.datetime.Instant

interface ManagerDashboardRepository {

    /**
     * The flag is keyed by user id, and getHasDashboard reads it back for the same id.
     */
    fun setHasDashboard(userId: Id<User>, hasDashboard: Boolean)
    fun getHasDashboard(userId: Id<User>): Boolean
    suspend fun getSubordinates(userId: Id<User>): Either<List<Subordinates>, Throwable>
    suspend fun getTrainingStats(
        startDate: Instant,
        endDate: Instant,
        enrollmentType: EnrollmentType?,
        managerId: Id<User>
    ): Either<TrainingStats, Throwable>

    /**
     * Filters come in as an argument here rather than from setFilters state, and subordinateIds
     * may be null.
     */
    suspend fun getPathTrainingStats(
        pathId: String,
        managerId: Id<User>,
        subordinateIds: List<Id<User>>?,
        enrollmentFilters: EnrollmentFilters
    ): Either<List<PathTrainingStats>, Throwable>

    suspend fun sendReminders(pathId: String, userIds: List<String>): Either<Unit, Throwable>
    /**
     * Unlike the dashboard flag, this takes no user id.
     */
    fun setFilters(filters: EnrollmentFilters)

    fun getFilters(): EnrollmentFilters
}
