/*
 * Loads one user's dashboard for the signed-in manager. It checks that the dashboard is enabled,
 * reads the stored filters, fetches the manager's training stats and looks for the requested user
 * there. A user found in the stats gets one training per path, each with the path's name, image
 * and the user's detailed status. A user without stats is returned with no trainings only if they
 * are a subordinate. execute turns any M360Error thrown by a getOrThrow into a Failure.
 */
package com.m360.mobile.managerdashboard.core.interactor

import com.m360.mobile.account.core.boundary.AccountRepository
import com.m360.mobile.managerdashboard.core.boundary.ManagerDashboardRepository
import com.m360.mobile.managerdashboard.core.entity.Managee
import com.m360.mobile.managerdashboard.core.entity.Training
import com.m360.mobile.path.core.boundary.PathRepository
import com.m360.mobile.path.core.entity.Path
import com.m360.mobile.user.core.entity.User
import com.m360.mobile.user.core.boundary.UserRepository
import com.m360.mobile.util.Id
import com.m360.mobile.util.error.M360Error
import com.m360.mobile.util.getOrNull
import com.m360.mobile.util.getOrThrow
import kotlin.time.Duration

class GetManageeDashboardInteractor(
    private val dashboardRepository: ManagerDashboardRepository,
    private val accountRepository: AccountRepository,
    private val userRepository: UserRepository,
    private val pathRepository: PathRepository,
    private val dashboardEnabledHelper: DashboardEnabledHelper,
) {

    /**
     * Only M360Error is caught, so other exception types still reach the caller.
     */
    suspend fun execute(userId: String): Response {
        return try {
            tryGetManageeDashboard(userId)
        } catch (error: M360Error) {
            Response.Failure(error)
        }
    }

    private suspend fun tryGetManageeDashboard(userId: String): Response {
        // This check comes first, so no repository is queried when the dashboard is disabled.
        if (dashboardEnabledHelper.isDashboardEnabled().not()) {
            return Response.Failure(
                M360Error.Business("noDashboardAccess"),
            )
        }

        // If the account user lookup fails, getOrThrow throws and execute returns it as a Failure.
        val managerId = accountRepository.getAccountUser().getOrThrow().id
        val id = Id<User>(userId)
        val filters = dashboardRepository.getFilters()
        val startDate = filters.startDate
        val endDate = filters.endDate
        val enrollmentType = filters.enrollmentType

        // The same filters are passed again to getPathTrainingStats below, so the per-path
        // statuses use the same date range and enrollment type as these totals.
        val stats = dashboardRepository.getTrainingStats(startDate, endDate, enrollmentType, managerId).getOrThrow()

        val stat = stats.usersStats
            .firstOrNull { it.id == userId }
        // The user is loaded before branching because both outcomes return the job, which becomes
        // an empty string when missing.
        val user = userRepository.getUser(id, Duration.INFINITE).getOrThrow()
        val job = user.job ?: ""

        return if (stat == null) {
            // Without stats the user is only shown if they are one of the manager's subordinates
            val subordinates = dashboardRepository.getSubordinates(managerId).getOrThrow()
            if (subordinates.any { it.userId == id }) {
                Response.Content(user.toManagee(), emptyList(), job)
            } else {
                Response.Failure(M360Error.Business(USER_NOT_FOUND))
            }
        } else {
            val pathIds = stat.trainings.map { Id<Path>((it.id)) }
            // If getPaths fails, getOptimisticPaths is used instead, so path lookup never turns
            // the response into a Failure.
            val paths = pathRepository.getPaths(pathIds, Duration.INFINITE).getOrNull()
                ?: pathRepository.getOptimisticPaths(pathIds, Duration.INFINITE)
            val userIds = listOf(id)

            // A failed or empty per-path query gives a null status for that training instead of
            // failing the whole response.
            val trainings = stat.trainings.map { training ->
                val manageeTraining = dashboardRepository
                    .getPathTrainingStats(
                        pathId = training.id,
                        managerId = managerId,
                        subordinateIds = userIds,
                        enrollmentFilters = filters,
                    )
                    .getOrNull()
                    ?.find {
                        it.learnerId == userId
                    }
                val pathStats = stats.trainingsStats
                    .find { it.id == training.id }

                val image = paths.findImage(Id(training.id))
                // A path missing from trainingsStats gets an empty name, so it sorts before every
                // named training below.
                val name = pathStats?.name ?: ""

                training.toTraining(name, image, manageeTraining?.detailedStatus?.type)
            }
            Response.Content(stat.toManagee(), trainings.sortedBy { it.name }, job)
        }
    }

    sealed class Response {
        data class Content(
            val managee: Managee,
            val trainings: List<Training>,
            val job: String,
        ) : Response()

        data class Failure(val error: M360Error) : Response()
    }

    companion object {
        /**
         * Returned when the user is neither in the stats nor among the manager's subordinates.
         */
        const val USER_NOT_FOUND = "userNotFound"
    }
}
