/*
 * Sends reminders for a path to the given learners, turning the repository's failure into an
 * M360Error so callers handle one error type.
 */
package com.m360.mobile.managerdashboard.core.interactor

import com.m360.mobile.managerdashboard.core.boundary.ManagerDashboardRepository
import com.m360.mobile.util.Either
import com.m360.mobile.util.error.M360Error
import com.m360.mobile.util.error.toM360Error

class SendRemindersInteractor(private val dashboardRepository: ManagerDashboardRepository) {
    suspend fun execute(pathId: String, userIds: List<String>): Either<Unit, M360Error> =
        dashboardRepository.sendReminders(pathId, userIds).mapSecond { it.toM360Error() }
}
