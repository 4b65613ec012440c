/*
 * Implements the manager dashboard repository over a stats API client and a settings store. Each
 * network method builds a query object from domain values, sends it through the API, and converts
 * the result back into domain models with the mapping functions. Failures are returned as the
 * Throwable side of Either. Filters are held only in memory, while the per-user dashboard flag is
 * written to settings.
 */
package com.m360.mobile.managerdashboard.data

import com.m360.mobile.managerdashboard.core.boundary.ManagerDashboardRepository
import com.m360.mobile.managerdashboard.core.entity.EnrollmentFilters
import com.m360.mobile.managerdashboard.core.entity.EnrollmentType
import com.m360.mobile.managerdashboard.core.entity.PathTrainingStats
import com.m360.mobile.managerdashboard.core.entity.Subordinates
import com.m360.mobile.managerdashboard.core.entity.TrainingStats
import com.m360.mobile.managerdashboard.data.api.ApiEnrollmentDate
import com.m360.mobile.managerdashboard.data.api.ApiPathTrainingStats
import com.m360.mobile.managerdashboard.data.api.ApiPathTrainingStatsQuery
import com.m360.mobile.managerdashboard.data.api.ApiSendRemindersQuery
import com.m360.mobile.managerdashboard.data.api.ApiSubordinates
import com.m360.mobile.managerdashboard.data.api.ApiTrainingStats
import com.m360.mobile.managerdashboard.data.api.ApiTrainingStatsQuery
import com.m360.mobile.managerdashboard.data.api.StatsApi
import com.m360.mobile.managerdashboard.data.api.toApi
import com.m360.mobile.managerdashboard.data.api.toModel
import com.m360.mobile.user.core.entity.User
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id
import com.m360.mobile.util.settings.Settings
import com.m360.mobile.util.ui.Strings
import kotlinx.datetime.Instant

internal class ApiManagerDashboardRepository(
    val api: StatsApi,
    val settings: Settings,
) : ManagerDashboardRepository {

    /**
     * Each new instance starts with the default filters. setFilters replaces them whole, and
     * getFilters returns whatever object was set last.
     */
    private var filters: EnrollmentFilters = EnrollmentFilters.default()

    override fun setFilters(filters: EnrollmentFilters) { this.filters = filters }

    override fun getFilters() = filters

    override suspend fun getSubordinates(userId: Id<User>): Either<List<Subordinates>, Throwable> =
        api.subordinates(userId.raw).map { it.map(ApiSubordinates::toModel) }

    override suspend fun getTrainingStats(
        startDate: Instant,
        endDate: Instant,
        enrollmentType: EnrollmentType?,
        managerId: Id<User>
    ): Either<TrainingStats, Throwable> {
        // Both bounds are sent as the ISO-8601 text that Instant.toString produces. A null
        // enrollmentType is still handed to toApi rather than being left out here.
        val query = ApiTrainingStatsQuery(
            enrollmentDate = ApiEnrollmentDate(startDate.toString(), endDate.toString()),
            enrollmentType = enrollmentType.toApi(),
            managerId = managerId.raw
        )
        return api.trainingStats(query).map(ApiTrainingStats::toModel)
    }

    override suspend fun getPathTrainingStats(
        pathId: String,
        managerId: Id<User>,
        subordinateIds: List<Id<User>>?,
        enrollmentFilters: EnrollmentFilters,
    ): Either<List<PathTrainingStats>, Throwable> {
        // A null subordinateIds stays null in the query instead of becoming an empty list, so the
        // API can tell the two cases apart.
        val query =
            ApiPathTrainingStatsQuery(
                managerId = managerId.raw,
                subordinateIds = subordinateIds?.map { it.raw },
                enrollmentFilters = enrollmentFilters.toApi(),
            )
        return api.pathTrainingStats(pathId, query)
            .map { it.map(ApiPathTrainingStats::toModel) }
    }

    override suspend fun sendReminders(
        pathId: String,
        userIds: List<String>,
    ): Either<Unit, Throwable> {
        // The training type is fixed to path, and the reminder text is looked up from Strings anew
        // on each call.
        val query = ApiSendRemindersQuery(
            trainingId = pathId,
            trainingType = "path",
            userIds = userIds,
            message = Strings["send_reminders_message"],
        )
        return api.sendReminders(query)
    }

    override fun setHasDashboard(userId: Id<User>, hasDashboard: Boolean) {
        // The key embeds the raw user id, so id abc gives has_dashboard_abc. Each user keeps a
        // separate flag, which getHasDashboard reads back using the same key pattern.
        settings.write("has_dashboard_${userId.raw}", hasDashboard)
    }

    override fun getHasDashboard(userId: Id<User>): Boolean {
        return settings.readBool("has_dashboard_${userId.raw}")
    }
}
