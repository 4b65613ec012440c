/*
 * Builds one path's dashboard for the signed-in manager. It checks access first, then loads the
 * manager, the learners' stats on the path under the saved filters, their user records and the
 * path itself. Each learner is paired with their stats, and the pairs are sorted by name. Errors
 * thrown as M360Error become Failure, while a path that fails to load only leaves path null.
 */
package com.m360.mobile.managerdashboard.core.interactor

import com.m360.mobile.account.core.boundary.AccountRepository
import com.m360.mobile.company.core.entity.Company
import com.m360.mobile.managerdashboard.core.boundary.ManagerDashboardRepository
import com.m360.mobile.managerdashboard.core.entity.Managee
import com.m360.mobile.managerdashboard.core.entity.PathTrainingStats
import com.m360.mobile.path.core.boundary.PathRepository
import com.m360.mobile.path.core.entity.Path
import com.m360.mobile.user.core.boundary.UserRepository
import com.m360.mobile.util.Id
import com.m360.mobile.util.error.M360Error
import com.m360.mobile.util.getOrNull
import com.m360.mobile.util.getOrThrow
import kotlin.time.Duration

/** A path's dashboard: the manager's learners on it, under the dashboard's filters. */
class GetPathDashboardInteractor(
    private val dashboardRepository: ManagerDashboardRepository,
    private val accountRepository: AccountRepository,
    private val userRepository: UserRepository,
    private val pathRepository: PathRepository,
    private val dashboardEnabledHelper: DashboardEnabledHelper,
) {
    sealed class Response {
        data class Content(val path: Path?, val companyId: Id<Company>, val learners: List<Pair<Managee, PathTrainingStats>>) : Response()
        data class Failure(val error: M360Error) : Response()
    }

    suspend fun execute(pathId: String): Response = try {
        if (!dashboardEnabledHelper.isDashboardEnabled()) {
            Response.Failure(M360Error.Business(DashboardEnabledHelper.NO_DASHBOARD_ACCESS))
        } else {
            val manager = accountRepository.getAccountUser().getOrThrow()
            val managerId = manager.id
            val stats = dashboardRepository.getPathTrainingStats(pathId, managerId, null, dashboardRepository.getFilters()).getOrThrow()
            // The ids go into a set, so a learner listed twice is fetched once.
            val users = userRepository.getUsers(stats.map { Id<com.m360.mobile.user.core.entity.User>(it.learnerId) }.toSet())
            val path = pathRepository.getPath(Id(pathId), Duration.INFINITE).getOrNull()
            // A learner whose record fails to load keeps their id with an empty name. An empty
            // name sorts first, so these rows come before named ones.
            Response.Content(
                path,
                manager.companyId,
                stats.map { (users[Id(it.learnerId)]?.getOrNull()?.toManagee() ?: Managee(it.learnerId, "")) to it }.sortedBy { it.first.name },
            )
        }
    } catch (error: M360Error) {
        Response.Failure(error)
    }
}
