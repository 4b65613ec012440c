/*
 * Reads and replaces the applied validation filter and builds the choices shown for each filter
 * type. The choices come from all corrections, open and archived, with onlyMine false, so every
 * course, path and group in the queue can be picked. The status choices are the fixed Submission
 * statuses.
 */
package com.m360.mobile.validations.core.interactor

import com.m360.mobile.util.Either
import com.m360.mobile.util.Failure
import com.m360.mobile.util.Success
import com.m360.mobile.util.network.NetworkChecker
import com.m360.mobile.validations.core.boundary.CorrectionRepository
import com.m360.mobile.validations.core.boundary.ValidationFilterRepository
import com.m360.mobile.validations.core.entity.MultipleSelectionFilter
import com.m360.mobile.validations.core.entity.Submission
import com.m360.mobile.validations.core.entity.ValidationFilter
import com.m360.mobile.util.combine
import java.io.IOException

class GetAppliedValidationFilterInteractor(private val validationFilterRepository: ValidationFilterRepository) {
    fun execute(): ValidationFilter = validationFilterRepository.appliedFilter
}

class SetAppliedValidationFilterInteractor(private val validationFilterRepository: ValidationFilterRepository) {
    fun execute(filter: ValidationFilter) {
        // Replacing the whole filter is the only way to change it; GetValidationsInteractor reads
        // the new one at its next load.
        validationFilterRepository.appliedFilter = filter
    }
}

/** The applied filter, to change it; offline it fails, as the queue it filters can't load. */
class LoadValidationFilterInteractor(
    private val validationFilterRepository: ValidationFilterRepository,
    private val networkChecker: NetworkChecker,
) {
    /**
     * No request is made; the stored filter is returned only when the network check passes.
     */
    fun execute(): Either<ValidationFilter, Throwable> =
        if (networkChecker.isNetworkAvailable()) Success(validationFilterRepository.appliedFilter) else Failure(IOException("No network"))
}

/** The choices of a filter with those selected: the courses, paths or learners' groups of the user's answers to correct, by name; the results. */
class GetDetailedValidationFilterInteractor(
    private val validationFilterRepository: ValidationFilterRepository,
    private val correctionRepository: CorrectionRepository,
) {
    data class Response(val choices: List<Pair<String, String>>, val selectedIds: Set<String>)

    suspend fun execute(type: MultipleSelectionFilter.Type): Either<Response, Throwable> {
        val selected = validationFilterRepository.appliedFilter.selections[type].orEmpty()
        /**
         * Reads open corrections, then archived ones, one after the other; the first failure
         * returns at once.
         */
        val corrections = listOf(false, true).flatMap { correctionRepository.getCorrections(it, onlyMine = false).getOrReturn { e -> return Failure(e) } }
        val choices = when (type) {
            MultipleSelectionFilter.Type.Courses ->
                corrections.map { it.courseId }.distinct().map { id -> correctionRepository.getCourseName(id).map { id to it } }.combine()
            // distinct compares (id, name) pairs, so one id seen under two names appears twice.
            MultipleSelectionFilter.Type.Paths -> Success(corrections.flatMap { it.paths.toList() }.distinct())
            MultipleSelectionFilter.Type.Groups -> Success(corrections.flatMap { it.groups.toList() }.distinct())
            // Named by the UI model mapper.
            MultipleSelectionFilter.Type.Status -> Success(Submission.Status.entries.map { it.name to it.name })
        }
        /**
         * Selected ids are returned even when no choice carries them any more.
         */
        return choices.map { Response(it, selected) }
    }
}
