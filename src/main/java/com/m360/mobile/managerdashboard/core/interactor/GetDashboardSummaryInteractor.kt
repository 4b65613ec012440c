/*
 * Decides whether the signed-in user gets a manager dashboard and, if so, loads its
 * completion-rate summary. execute finds the account user and clears the stored has-dashboard
 * flag. It then checks the enabled helper and the subordinate list, sets the flag back to true and
 * fetches training stats with default filters. hasPreviouslyLoadedDashboard only reads that stored
 * flag, so it is true only after a run that passed those checks. A thrown M360Error becomes
 * Failure, and an error result from the stats call is reported and then returned as Failure.
 */
package com.m360.mobile.managerdashboard.core.interactor

import com.m360.mobile.account.core.boundary.AccountRepository
import com.m360.mobile.managerdashboard.core.boundary.ManagerDashboardRepository
import com.m360.mobile.managerdashboard.core.entity.EnrollmentFilters
import com.m360.mobile.managerdashboard.core.entity.TrainingStats
import com.m360.mobile.user.core.entity.User
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id
import com.m360.mobile.util.getOrNull
import com.m360.mobile.util.getOrThrow
import com.m360.mobile.util.error.M360Error
import com.m360.mobile.util.error.report
import com.m360.mobile.util.error.toM360Error
import com.m360.mobile.util.log.Logger

class GetDashboardSummaryInteractor(
    private val dashboardRepository: ManagerDashboardRepository,
    private val accountRepository: AccountRepository,
    private val dashboardEnabledHelper: DashboardEnabledHelper,
) {
    suspend fun hasPreviouslyLoadedDashboard(): Boolean {
        // If no account user is found, the user is treated as never having had a dashboard.
        val userId = getUserId() ?: return false
        return dashboardRepository.getHasDashboard(userId)
    }

    private suspend fun getUserId(): Id<User>? {
        val accountUser = accountRepository.getAccountUser().getOrNull()
        return accountUser?.id
    }

    suspend fun execute(): Response {
        return try {
            tryGetSummary()
        } catch (error: M360Error) {
            Response.Failure(error)
        }
    }

    private suspend fun tryGetSummary(): Response {
        val userId = getUserId()

        if (userId == null) {
            return Response.NoDashboard
        }

        // The flag is cleared before any check, so every early NoDashboard return leaves it false
        // for hasPreviouslyLoadedDashboard.
        dashboardRepository.setHasDashboard(userId, false)

        val dashboardEnabled = dashboardEnabledHelper.isDashboardEnabled()

        if (!dashboardEnabled) {
            return Response.NoDashboard
        }

        // getOrThrow turns a failed subordinate lookup into a throw, which execute catches only if
        // it is an M360Error.
        val subordinatesEmpty = dashboardRepository.getSubordinates(userId).getOrThrow().isEmpty()
        if (subordinatesEmpty) {
            val level = Logger.Level.DEBUG
            val printer = Logger.printer
            if (printer != null && printer.isLoggable(level)) {
                printer.log(
                    level,
                    Logger.outerClassSimpleNameInternalOnlyDoNotUseKThxBye(this),
                    null,
                    "No dashboard because no subordinates"
                )
            }
            return Response.NoDashboard
        }

        // The flag is set before the stats load, so a later stats failure still leaves it true.
        dashboardRepository.setHasDashboard(userId, true)

        return loadSummary(userId)
    }

    private suspend fun loadSummary(userId: Id<User>): Response {
        val defaultFilters = EnrollmentFilters.default()
        return when (val result = dashboardRepository.getTrainingStats(
            defaultFilters.startDate,
            defaultFilters.endDate,
            defaultFilters.enrollmentType,
            userId
        )) {
            is Either.First -> {
                val stats: TrainingStats = result.value
                // A null completion rate gives Empty rather than Failure, and a rate of 0.8 gives
                // Some(0.8).
                stats.aggregatedStats
                    .completionRate
                    ?.let { Response.Summary.Some(it) }
                    ?: Response.Summary.Empty
            }
            is Either.Second -> {
                // Unlike thrown errors, this path reports the error before returning Failure.
                val error = result.value.toM360Error()
                report(error)
                Response.Failure(error)
            }
        }
    }

    sealed class Response {
        data class Failure(val error: M360Error) : Response()

        data object NoDashboard : Response()

        sealed class Summary : Response() {
            data object Empty : Summary()

            data class Some(val completion: Float) : Summary()
        }
    }
}
