/*
 * Presenter of the validation queue with its pending and done tabs. Every load fetches corrections
 * and assessments, remembers which ids are assessments so taps can be routed, and maps the data
 * with the chosen tab. start, refresh and retry differ only in what is shown while loading.
 */
package com.m360.mobile.validations.ui.list

import com.m360.mobile.design.ErrorUiModelMapper
import com.m360.mobile.util.coroutines.KmpFlow
import com.m360.mobile.util.coroutines.KmpStateFlow
import com.m360.mobile.util.error.toM360Error
import com.m360.mobile.validations.core.interactor.GetValidationsInteractor
import com.m360.mobile.validations.navigation.ValidationsNavigation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/** The validation queue: the answers to judge (pending) and judged (done). */
class ValidationsPresenter(
    private val scope: CoroutineScope,
    private val getValidationsInteractor: GetValidationsInteractor,
    private val mapper: ValidationsUiModelMapper,
    private val errorUiModelMapper: ErrorUiModelMapper,
) : CoroutineScope by scope {
    private val _uiModel = MutableStateFlow<ValidationsUiModel>(ValidationsUiModel.Loading)
    val uiModel: KmpStateFlow<ValidationsUiModel> = KmpStateFlow(_uiModel)

    private val _navigation = MutableSharedFlow<ValidationsNavigation>()
    val navigation: KmpFlow<ValidationsNavigation> = KmpFlow(_navigation)

    /**
     * Kept outside the ui model so that a reload maps with the tab the user chose, not the
     * default.
     */
    private var activeTab = Tab.PENDING
    /**
     * Replaced on each successful load; after a failed one, the previous ids stay.
     */
    private var assessmentIds = emptySet<String>()

    fun start() = load()

    /** Loads again, keeping the list on screen while it loads. */
    fun refresh() {
        (_uiModel.value as? ValidationsUiModel.Content)?.let { _uiModel.value = it.copy(isRefreshing = true) }
        // The mapper sets isRefreshing back to false on success, and a failure replaces the list
        // with Error.
        load()
    }

    fun retry() {
        _uiModel.value = ValidationsUiModel.Reloading
        load()
    }

    fun selectTab(tab: Tab) {
        activeTab = tab
        (_uiModel.value as? ValidationsUiModel.Content)?.let { _uiModel.value = it.copy(activeTab = tab) }
    }

    fun onQuestionSelected(id: String) {
        // Any id not known as an assessment, including one tapped before the first load, opens a
        // correction.
        launch { _navigation.emit(if (id in assessmentIds) ValidationsNavigation.Assessment(id) else ValidationsNavigation.Correction(id)) }
    }

    private fun load() = launch {
        _uiModel.value = getValidationsInteractor.execute().fold(
            { assessmentIds = (it.assessments + it.archivedAssessments).map { a -> a.id }.toSet(); mapper.map(it, activeTab) },
            { ValidationsUiModel.Error(errorUiModelMapper.mapError(it.toM360Error())) },
        )
    }
}
