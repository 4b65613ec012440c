package com.m360.mobile.validations.ui.filter.detail

import com.m360.mobile.validations.core.interactor.GetAppliedValidationFilterInteractor
import com.m360.mobile.validations.core.interactor.GetDetailedValidationFilterInteractor
import com.m360.mobile.validations.core.interactor.SetAppliedValidationFilterInteractor
import kotlinx.coroutines.CoroutineScope

// Registered by validationsCommonModule; the selection screens of the course, path and group filters wait.
class MultipleSelectionFilterPresenter(
    private val scope: CoroutineScope,
    private val getDetailedValidationFilterInteractor: GetDetailedValidationFilterInteractor,
    private val getAppliedValidationFilterInteractor: GetAppliedValidationFilterInteractor,
    private val setAppliedValidationFilterInteractor: SetAppliedValidationFilterInteractor,
    private val mapper: MultipleSelectionFilterUiModelMapper,
) : CoroutineScope by scope

class MultipleSelectionFilterUiModelMapper

class SingleSelectionFilterPresenter(
    private val scope: CoroutineScope,
    private val getDetailedValidationFilterInteractor: GetDetailedValidationFilterInteractor,
) : CoroutineScope by scope
