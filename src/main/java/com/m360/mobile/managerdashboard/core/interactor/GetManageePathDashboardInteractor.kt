/*
 * Builds the dashboard that a manager sees for one managee's progress through one path, turning
 * each tracked step into a Training entry. execute wraps the work so that any M360Error becomes a
 * Failure response. The work checks dashboard access first, then loads the manager's account, the
 * managee, the path program, the managee's path tracking, and the dashboard filters. The manager's
 * training stats are fetched once. Each step is then mapped in tracking order, with extra per-step
 * lookups only for nested paths and for images.
 */
package com.m360.mobile.managerdashboard.core.interactor

import com.m360.mobile.account.core.boundary.AccountRepository
import com.m360.mobile.classroom.core.boundary.ClassroomRepository
import com.m360.mobile.managerdashboard.core.boundary.ManagerDashboardRepository
import com.m360.mobile.managerdashboard.core.entity.Training
import com.m360.mobile.path.core.boundary.PathRepository
import com.m360.mobile.path.core.entity.Path
import com.m360.mobile.path.core.entity.PathTracking
import com.m360.mobile.user.core.boundary.UserRepository
import com.m360.mobile.user.core.entity.User
import com.m360.mobile.util.Id
import com.m360.mobile.util.error.M360Error
import com.m360.mobile.util.getOrNull
import com.m360.mobile.util.getOrThrow
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class GetManageePathDashboardInteractor(
    private val accountRepository: AccountRepository,
    private val userRepository: UserRepository,
    private val pathRepository: PathRepository,
    private val dashboardRepository: ManagerDashboardRepository,
    private val classroomRepository: ClassroomRepository,
    private val dashboardEnabledHelper: DashboardEnabledHelper
) {

    sealed class Response {
        data class Failure(val error: M360Error) : Response()
        data class Content(
            val name: String,
            val trainings: List<Training>
        ) : Response()
    }

    /**
     * Only M360Error is turned into a Failure; any other exception still reaches the caller.
     */
    suspend fun execute(userId: String, pathId: String): Response {
        return try {
            tryGetManageePathDashboard(userId, pathId)
        } catch (e: M360Error) {
            Response.Failure(e)
        }
    }

    private suspend fun tryGetManageePathDashboard(
        userId: String,
        pathId: String
    ): Response {
        // Check if Dashboard is enabled
        val isDashboardEnabled = dashboardEnabledHelper.isDashboardEnabled()
        // The access check runs before any repository call, so a disabled dashboard returns a
        // Failure without throwing and without loading anything.
        if (!isDashboardEnabled) return Response.Failure(M360Error.Business("noDashboardAccess"))

        val user = accountRepository.getAccountUser().getOrThrow()
        val manageeId = Id<User>(userId)
        val managee = userRepository.getUser(manageeId).getOrThrow()
        val pathProgram = pathRepository.getPath(Id(pathId), Duration.INFINITE).getOrThrow()
        val pathTracking = pathRepository.getPathTracking(Id(pathId), manageeId, Duration.INFINITE).getOrThrow()
        // The same filters are used for the manager-wide stats below and for every nested path's
        // stats, so both draw on one date range and one enrollment type.
        val filters = dashboardRepository.getFilters()

        val managerDashboard =
            dashboardRepository.getTrainingStats(
                startDate = filters.startDate,
                endDate = filters.endDate,
                enrollmentType = filters.enrollmentType,
                managerId = user.id
            ).getOrThrow()

        val trainings =
            pathTracking.stepTrackings.map {
                // For all case, we have the name and image
                val stepName = pathProgram.steps.find { step -> step.id == it.step.id }?.name ?: ""
                val stepImage = it.step.toImage(id = it.step.id, sessionId = pathTracking.sessionId)
                // Only nested path steps get status, duration and end date, at the cost of one
                // stats request each. A failure in any of these requests throws and replaces the
                // whole response with a Failure.
                if (it.step.type == Path.Step.Type.Path) {
                    val manageePathStats = dashboardRepository.getPathTrainingStats(
                        pathId = it.step.id,
                        managerId = user.id,
                        subordinateIds = listOf(manageeId),
                        enrollmentFilters = filters
                    ).getOrThrow()

                    // The end date is looked up first by managee id and then by step id; it is
                    // null if either lookup finds nothing.
                    val endDate = managerDashboard.usersStats
                        .find { u -> u.id == userId }
                        ?.trainings
                        ?.find { t -> t.id == it.step.id }
                        ?.endDate

                    // If the managee has no entry in the path stats, the step keeps its end date
                    // but gets no status or duration. A timeSpent of 0 gives no duration, while
                    // 90000 milliseconds gives 90 seconds.
                    manageePathStats.find { it.learnerId == userId }
                        ?.let { stats ->
                            it.toTraining(
                                name = stepName,
                                image = stepImage,
                                status = stats.status.type,
                                duration = stats.timeSpent.takeIf { s -> s > 0 }?.toDuration(DurationUnit.MILLISECONDS),
                                endDate = endDate
                            )
                        }
                        ?: it.toTraining(
                            name = stepName,
                            image = stepImage,
                            endDate = endDate
                        )
                } else {
                    it.toTraining(
                        name = stepName,
                        image = stepImage
                    )
                }
            }

        return Response.Content(managee.name ?: "", trainings)
    }

    /**
     * Image lookups use getOrNull, so a failed fetch falls back to a default image instead of
     * failing the dashboard.
     */
    private suspend fun PathTracking.Step.toImage(id: String, sessionId: String) = when (type) {
        Path.Step.Type.Course -> Training.TrainingImage.Course
        Path.Step.Type.Path -> {
            val path = pathRepository.getPath(Id(id), Duration.INFINITE).getOrNull()
            path?.libraryImage?.let { Training.TrainingImage.PathLibrary(it) } ?: Training.TrainingImage.Path
        }

        // The classroom image carries the earliest slot start date. It is null when there are no
        // slots or the fetch fails.
        Path.Step.Type.Classroom ->
            Training.TrainingImage.Classroom(
                classroomRepository.getClassroomSlots(
                    sessionId,
                    id,
                    Duration.INFINITE
                ).getOrNull()
                    ?.minOfOrNull { it.startDate }
            )

        Path.Step.Type.Assessment -> Training.TrainingImage.Assessment
    }
}
