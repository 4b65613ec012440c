package com.m360.mobile.validations.core.interactor

import com.m360.mobile.util.Either
import com.m360.mobile.util.Failure
import com.m360.mobile.util.Success
import com.m360.mobile.util.network.NetworkChecker
import com.m360.mobile.validations.core.boundary.CorrectionRepository
import com.m360.mobile.validations.core.boundary.ValidationFilterRepository
import com.m360.mobile.validations.core.entity.ValidationFilter
import java.io.IOException

class GetAppliedValidationFilterInteractor(private val validationFilterRepository: ValidationFilterRepository) {
    fun execute(): ValidationFilter = validationFilterRepository.appliedFilter
}

class SetAppliedValidationFilterInteractor(private val validationFilterRepository: ValidationFilterRepository) {
    fun execute(filter: ValidationFilter) {
        validationFilterRepository.appliedFilter = filter
    }
}

/** The applied filter, to change it; offline it fails, as the queue it filters can't load. */
class LoadValidationFilterInteractor(
    private val validationFilterRepository: ValidationFilterRepository,
    private val networkChecker: NetworkChecker,
) {
    fun execute(): Either<ValidationFilter, Throwable> =
        if (networkChecker.isNetworkAvailable()) Success(validationFilterRepository.appliedFilter) else Failure(IOException("No network"))
}

class GetDetailedValidationFilterInteractor(
    private val validationFilterRepository: ValidationFilterRepository,
    private val correctionRepository: CorrectionRepository,
)
