/*
 * Presenter of the validation queue's filter list. reloadFilters loads the filter into a private
 * copy and shows it. Each sort, mine or reset change edits that copy, stores it as the applied
 * filter and shows it again. Tapping a filter emits a navigation event to the single- or
 * multiple-selection screen, depending on the type.
 */
package com.m360.mobile.validations.ui.filter.list

import com.m360.mobile.design.ErrorUiModel
import com.m360.mobile.design.ErrorUiModelMapper
import com.m360.mobile.util.coroutines.KmpFlow
import com.m360.mobile.util.coroutines.KmpStateFlow
import com.m360.mobile.util.error.toM360Error
import com.m360.mobile.util.ui.Strings
import com.m360.mobile.validations.core.entity.MultipleSelectionFilter
import com.m360.mobile.validations.core.entity.SingleSelectionFilter
import com.m360.mobile.validations.core.entity.ValidationFilter
import com.m360.mobile.validations.core.entity.ValidationSorting
import com.m360.mobile.validations.core.interactor.LoadValidationFilterInteractor
import com.m360.mobile.validations.core.interactor.SetAppliedValidationFilterInteractor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

sealed class ValidationFilterListUiModel {
    data object Loading : ValidationFilterListUiModel()
    data class Error(val error: ErrorUiModel) : ValidationFilterListUiModel()
    data class Content(
        val sorting: ValidationSorting,
        val showOnlyMine: Boolean,
        val availableFilters: List<MultipleSelection>,
    ) : ValidationFilterListUiModel() {
        data class MultipleSelection(val id: MultipleSelectionFilter.Type, val title: String, val numberSelectedString: String)
    }
}

sealed class ValidationFilterNavigation {
    data class MultipleSelection(val type: MultipleSelectionFilter.Type) : ValidationFilterNavigation()
    data class SingleSelection(val type: SingleSelectionFilter.Type) : ValidationFilterNavigation()
}

/** Sorting and filtering the validation queue: each change is applied at once, reset goes back to the default. */
class ValidationFilterListPresenter(
    private val scope: CoroutineScope,
    private val loadValidationFilterInteractor: LoadValidationFilterInteractor,
    private val setAppliedValidationFilterInteractor: SetAppliedValidationFilterInteractor,
    private val errorUiModelMapper: ErrorUiModelMapper,
) : CoroutineScope by scope {
    private val _uiModel = MutableStateFlow<ValidationFilterListUiModel>(ValidationFilterListUiModel.Loading)
    val uiModel: KmpStateFlow<ValidationFilterListUiModel> = KmpStateFlow(_uiModel)

    /**
     * With no replay, an event reaches only the collectors that are active when it is emitted.
     */
    private val _navigation = MutableSharedFlow<ValidationFilterNavigation>()
    val navigation: KmpFlow<ValidationFilterNavigation> = KmpFlow(_navigation)

    /** The filters load on each resume ([reloadFilters]). */
    fun start() = Unit

    /**
     * The last loaded or changed filter; update works from this copy, not from the screen.
     */
    private var filter = ValidationFilter()

    /**
     * Runs synchronously, and the copy is replaced only on success, so after an error the previous
     * filter is kept.
     */
    fun reloadFilters() {
        _uiModel.value = loadValidationFilterInteractor.execute().fold(
            { filter = it; map(it) },
            { ValidationFilterListUiModel.Error(errorUiModelMapper.mapError(it.toM360Error())) },
        )
    }

    fun retry() {
        _uiModel.value = ValidationFilterListUiModel.Loading
        reloadFilters()
    }

    fun onSortSelected(sorting: ValidationSorting) = update { it.copy(sorting = sorting) }

    fun onMineToggled(showOnlyMine: Boolean) = update { it.copy(showOnlyMine = showOnlyMine) }

    /**
     * Reset replaces the whole filter, including every selection, with a default ValidationFilter.
     */
    fun onReset() = update { ValidationFilter() }

    fun onFilterSelected(type: MultipleSelectionFilter.Type) {
        // A type matched by the key of a SingleSelectionFilter.Type opens the single-selection
        // screen; any other type opens the multiple-selection one.
        val single = SingleSelectionFilter.Type.entries.find { it.key == type }
        launch { _navigation.emit(single?.let(ValidationFilterNavigation::SingleSelection) ?: ValidationFilterNavigation.MultipleSelection(type)) }
    }

    private fun update(change: (ValidationFilter) -> ValidationFilter) {
        // Changes are ignored unless Content is shown, so the default copy held before a
        // successful load is not stored.
        if (_uiModel.value !is ValidationFilterListUiModel.Content) return
        filter = change(filter)
        setAppliedValidationFilterInteractor.execute(filter)
        _uiModel.value = map(filter)
    }

    /**
     * Every MultipleSelectionFilter type is listed in enum order, whether or not anything is
     * selected in it.
     */
    private fun map(filter: ValidationFilter) = ValidationFilterListUiModel.Content(
        filter.sorting,
        filter.showOnlyMine,
        MultipleSelectionFilter.Type.entries.map { type ->
            val count = filter.selections[type].orEmpty().size
            // The title key is filter_ plus the type name in lower case. The count text appears
            // only when at least one id is selected: 3 selected ids give Strings.format(3), and
            // none gives an empty text.
            ValidationFilterListUiModel.Content.MultipleSelection(type, Strings["filter_${type.name.lowercase()}"], if (count > 0) Strings.format(count) else "")
        },
    )
}
