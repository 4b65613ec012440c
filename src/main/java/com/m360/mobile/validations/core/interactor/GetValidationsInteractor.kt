/*
 * Loads the corrector's whole validation queue. It checks connectivity, reads the applied filter,
 * and fetches open and archived corrections and assessments in parallel. It then filters and sorts
 * the corrections and finally reads every learner involved. The four fetches are children of one
 * coroutineScope, so returning early on a failure cancels the ones still running. Assessments are
 * neither filtered nor sorted.
 */
package com.m360.mobile.validations.core.interactor

import com.m360.mobile.user.core.boundary.UserRepository
import com.m360.mobile.util.Either
import com.m360.mobile.util.Failure
import com.m360.mobile.util.Success
import com.m360.mobile.util.combine
import com.m360.mobile.util.network.NetworkChecker
import com.m360.mobile.validations.core.boundary.CorrectionRepository
import com.m360.mobile.validations.core.entity.Correction
import com.m360.mobile.validations.core.entity.ValidationSorting
import com.m360.mobile.validations.core.entity.MultipleSelectionFilter
import com.m360.mobile.validations.core.entity.ValidationFilter
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import java.io.IOException

/** The answers the user is to judge and has judged, with their learners. */
class GetValidationsInteractor(
    private val correctionRepository: CorrectionRepository,
    private val userRepository: UserRepository,
    private val networkChecker: NetworkChecker,
    private val getAppliedValidationFilterInteractor: GetAppliedValidationFilterInteractor,
) {
    internal suspend fun execute(): Either<ValidationsCorrectionsAndUsers, Throwable> = coroutineScope {
        if (!networkChecker.isNetworkAvailable()) return@coroutineScope Failure(IOException("No network"))
        // The filter is read once, so every list in this load uses the same one even if it is
        // replaced meanwhile.
        val filter = getAppliedValidationFilterInteractor.execute()
        val corrections = async { correctionRepository.getCorrections(archived = false, filter.showOnlyMine) }
        val archivedCorrections = async { correctionRepository.getCorrections(archived = true, filter.showOnlyMine) }
        val assessments = async { correctionRepository.getAssessments(archived = false) }
        val archivedAssessments = async { correctionRepository.getAssessments(archived = true) }
        // The results are awaited in order, assessments first. The first failure found returns
        // from the scope, and the remaining deferred fetches are cancelled with it.
        val result = ValidationsCorrectionsAndUsers(
            assessments = assessments.await().getOrReturn { return@coroutineScope Failure(it) },
            archivedAssessments = archivedAssessments.await().getOrReturn { return@coroutineScope Failure(it) },
            corrections = corrections.await().getOrReturn { return@coroutineScope Failure(it) }.filteredBy(filter).sortedBy(filter.sorting),
            archivedCorrections = archivedCorrections.await().getOrReturn { return@coroutineScope Failure(it) }.filteredBy(filter).sortedBy(filter.sorting),
            users = emptyMap(),
        )
        // Collects learner ids from all four lists; toSet removes duplicates so each user is asked
        // for once. For example, two corrections and one assessment by the same learner give one
        // id.
        val userIds = (result.corrections + result.archivedCorrections.orEmpty()).map { it.learnerId } +
            (result.assessments + result.archivedAssessments).map { it.learnerId }
        // combine merges the per-user results into one Either, whose map replaces the empty users
        // placeholder.
        userRepository.getUsers(userIds.toSet()).combine().map { result.copy(users = it) }
    }
}

/**
 * A correction passes only if it matches every non-empty selection; an empty set means no
 * filtering for that type. For example, Courses={c1} and Groups={g1,g2} keep a correction of
 * course c1 whose groups include g1 or g2.
 */
private fun List<Correction>.filteredBy(filter: ValidationFilter) = filter { correction ->
    filter.selections.filterValues { it.isNotEmpty() }.all { (type, ids) ->
        when (type) {
            MultipleSelectionFilter.Type.Courses -> correction.courseId in ids
            MultipleSelectionFilter.Type.Paths -> correction.paths.keys.any { it in ids }
            MultipleSelectionFilter.Type.Groups -> correction.groups.keys.any { it in ids }
            // A correction with no status has a null name, which matches no id, so any status
            // selection drops it.
            MultipleSelectionFilter.Type.Status -> correction.status?.name in ids
        }
    }
}

/** Session keeps the answers of one course together. */
private fun List<Correction>.sortedBy(sorting: ValidationSorting) = when (sorting) {
    ValidationSorting.Newest -> sortedByDescending { it.createdAt.milliseconds }
    ValidationSorting.Oldest -> sortedBy { it.createdAt.milliseconds }
    // Courses go in id order, newest first within each.
    ValidationSorting.Session -> sortedWith(compareBy<Correction> { it.courseId }.thenByDescending { it.createdAt.milliseconds })
}
