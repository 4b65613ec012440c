/*
 * Builds a manager's dashboard for the given enrollment filters. execute turns any M360Error
 * thrown in tryGetDashboard into a Failure. tryGetDashboard checks access, loads the account user,
 * stores the filters, then fetches training stats, path data, subordinates and their users one
 * call after another. It merges them into rounded aggregate figures and two lists, trainings and
 * team, each sorted by name.
 */
package com.m360.mobile.managerdashboard.core.interactor

import com.m360.mobile.account.core.boundary.AccountRepository
import com.m360.mobile.managerdashboard.core.boundary.ManagerDashboardRepository
import com.m360.mobile.managerdashboard.core.entity.EnrollmentFilters
import com.m360.mobile.managerdashboard.core.entity.Managee
import com.m360.mobile.managerdashboard.core.entity.Training
import com.m360.mobile.managerdashboard.core.entity.TrainingStats
import com.m360.mobile.path.core.boundary.PathRepository
import com.m360.mobile.path.core.entity.Path
import com.m360.mobile.user.core.boundary.UserRepository
import com.m360.mobile.util.Id
import com.m360.mobile.util.error.M360Error
import com.m360.mobile.util.getOrNull
import com.m360.mobile.util.getOrThrow
import kotlin.math.roundToInt
import kotlin.time.Duration

class GetDashboardInteractor(
    private val dashboardRepository: ManagerDashboardRepository,
    private val accountRepository: AccountRepository,
    private val pathRepository: PathRepository,
    private val userRepository: UserRepository,
    private val dashboardEnabledHelper: DashboardEnabledHelper
) {

    sealed class Response {
        data class Content(
            val completionRate: Int?,
            val averageScore: Int?,
            val manageeCount: Int?,
            val trainings: List<Training>,
            val team: List<Managee>
        ) : Response()

        data class Failure(val error: M360Error) : Response()
    }

    /**
     * Only M360Error is caught, so any other exception reaches the caller.
     */
    suspend fun execute(filters: EnrollmentFilters): Response {
        return try {
            tryGetDashboard(filters)
        } catch (error: M360Error) {
            Response.Failure(error)
        }
    }

    private suspend fun tryGetDashboard(filters: EnrollmentFilters): Response {
        if (!dashboardEnabledHelper.isDashboardEnabled()) {
            // This check runs before any repository call, so a disabled dashboard returns Failure
            // without loading data.
            return Response.Failure(M360Error.Business("noDashboardAccess"))
        }
        val user = accountRepository.getAccountUser().getOrThrow()
        // The filters are stored in the repository before the stats request that uses the same
        // dates and enrollment type.
        dashboardRepository.setFilters(filters)
        val stats = dashboardRepository.getTrainingStats(
            startDate = filters.startDate,
            endDate = filters.endDate,
            enrollmentType = filters.enrollmentType,
            managerId = user.id,
        ).getOrThrow()
        // Every stat id becomes a path id here, even for entries that are not of type Path.
        val pathIds = stats.trainingsStats.map { Id<Path>(it.id) }
        // If getPaths gives no value, getOptimisticPaths is asked for the same ids.
        val paths = pathRepository.getPaths(pathIds, Duration.INFINITE)
            .getOrNull() ?: pathRepository.getOptimisticPaths(pathIds, Duration.INFINITE)
        val trainingStatusMap = getTrainingsEndingSoon(stats)
        val subordinates = dashboardRepository.getSubordinates(user.id).getOrThrow()
        val usersMap = userRepository.getUsers(subordinates.map { it.userId }.toSet())
        // A null rate or score stays null, and 72.5 rounds to 73. manageeCount counts all
        // subordinates, including those with no stats.
        return Response.Content(
            completionRate = stats.aggregatedStats.completionRate?.roundToInt(),
            averageScore = stats.aggregatedStats.score?.roundToInt(),
            manageeCount = subordinates.size,
            trainings = stats.trainingsStats
                .filter { it.type == TrainingStats.TrainingStat.Type.Path }
                .map { training ->
                    val pathId = Id<Path>(training.id)
                    // A path missing from the map counts as not ending soon.
                    val isEndingSoon = trainingStatusMap[pathId] ?: false
                    training.toTraining(paths.findImage(pathId), isEndingSoon)
                }
                .sortedBy { it.name },
            team = subordinates.map { subordinate ->
                val userStats = stats.usersStats.firstOrNull {
                    // The first stat with a matching raw id is used. Without one, the user from
                    // usersMap is used. If that user is absent, !! throws an exception that
                    // execute does not catch.
                    it.id == subordinate.userId.raw
                }
                (userStats?.toManagee() ?: usersMap[subordinate.userId]!!.getOrThrow().toManagee())
            }.sortedBy { it.name }
        )
    }
}
