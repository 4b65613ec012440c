package com.m360.mobile.validations.core.interactor

import com.m360.mobile.user.core.boundary.UserRepository
import com.m360.mobile.util.Either
import com.m360.mobile.util.Failure
import com.m360.mobile.util.Success
import com.m360.mobile.util.combine
import com.m360.mobile.util.network.NetworkChecker
import com.m360.mobile.validations.core.boundary.CorrectionRepository
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import java.io.IOException

/** The answers the user is to judge and has judged, with their learners. */
class GetValidationsInteractor(
    private val correctionRepository: CorrectionRepository,
    private val userRepository: UserRepository,
    private val networkChecker: NetworkChecker,
) {
    internal suspend fun execute(): Either<ValidationsCorrectionsAndUsers, Throwable> = coroutineScope {
        if (!networkChecker.isNetworkAvailable()) return@coroutineScope Failure(IOException("No network"))
        val corrections = async { correctionRepository.getCorrections(archived = false) }
        val archivedCorrections = async { correctionRepository.getCorrections(archived = true) }
        val result = ValidationsCorrectionsAndUsers(
            // Assessments come with their detail screen (AssessmentDetailPresenter).
            assessments = emptyList(),
            archivedAssessments = emptyList(),
            corrections = corrections.await().getOrReturn { return@coroutineScope Failure(it) },
            archivedCorrections = archivedCorrections.await().getOrReturn { return@coroutineScope Failure(it) },
            users = emptyMap(),
        )
        val userIds = (result.corrections + result.archivedCorrections.orEmpty()).map { it.learnerId }
        userRepository.getUsers(userIds.toSet()).combine().map { result.copy(users = it) }
    }
}
