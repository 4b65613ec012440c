/*
 * Computes the profile badge count from the platform's notification totals. Connectivity is
 * checked first, so an offline device fails without a request.
 */
package com.m360.mobile.validations.core.interactor

import com.m360.mobile.platform.core.PlatformRepository
import com.m360.mobile.util.Either
import com.m360.mobile.util.network.NetworkChecker

/** The user's pending work for the profile badge: assessments and corrections to do, answers to retry. */
class GetUserNotificationsInteractor(
    private val platformRepository: PlatformRepository,
    private val networkChecker: NetworkChecker,
) {
    suspend fun execute(): Response {
        if (!networkChecker.isNetworkAvailable()) return Response.Failure
        // The total is the sum of the three counters; for example, 2 assessments, 3 corrections
        // and 1 retry give 6. Any read error gives Failure, and its cause is dropped.
        return when (val notifs = platformRepository.getPlatformNotifs()) {
            is Either.First -> Response.Success(notifs.value.run { nbAssessmentsTodo + nbCorrectionsTodo + nbQuestionsToRetry })
            is Either.Second -> Response.Failure
        }
    }

    sealed class Response {
        data class Success(val totalCount: Int) : Response()
        data object Failure : Response()
    }
}
