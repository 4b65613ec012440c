/*
 * Presenters for editing one filter of the validation queue. The abstract base loads the filter's
 * choices and maps them to ticked or unticked items. On each change it stores the ticked ids for
 * that filter type in the applied filter, then shows the new items. The multiple-selection
 * subclass flips one item per tap, and the single-selection one keeps at most one ticked. Changes
 * take effect only once start's load has shown content.
 */
package com.m360.mobile.validations.ui.filter.detail

import com.m360.mobile.util.coroutines.KmpStateFlow
import com.m360.mobile.validations.core.entity.MultipleSelectionFilter
import com.m360.mobile.util.ui.Strings
import com.m360.mobile.validations.core.entity.SingleSelectionFilter
import com.m360.mobile.validations.core.entity.Submission
import com.m360.mobile.validations.core.interactor.GetAppliedValidationFilterInteractor
import com.m360.mobile.validations.core.interactor.GetDetailedValidationFilterInteractor
import com.m360.mobile.validations.core.interactor.SetAppliedValidationFilterInteractor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

sealed class MultipleSelectionFilterUiModel {
    data object Loading : MultipleSelectionFilterUiModel()
    data object Error : MultipleSelectionFilterUiModel()
    data class Content(val items: List<Item>) : MultipleSelectionFilterUiModel()

    data class Item(val id: String, val title: String, val isSelected: Boolean)
}

/** The choices of one filter of the validation queue, loaded for its type; each change is applied at once. */
abstract class SelectionFilterPresenter(
    private val scope: CoroutineScope,
    private val getDetailedValidationFilterInteractor: GetDetailedValidationFilterInteractor,
    private val getAppliedValidationFilterInteractor: GetAppliedValidationFilterInteractor,
    private val setAppliedValidationFilterInteractor: SetAppliedValidationFilterInteractor,
    private val mapper: MultipleSelectionFilterUiModelMapper,
) : CoroutineScope by scope {
    private val _uiModel = MutableStateFlow<MultipleSelectionFilterUiModel>(MultipleSelectionFilterUiModel.Loading)
    val uiModel: KmpStateFlow<MultipleSelectionFilterUiModel> = KmpStateFlow(_uiModel)

    /**
     * Set inside load's coroutine before any Content exists, so applyChange reads it only after it
     * is set.
     */
    private lateinit var type: MultipleSelectionFilter.Type

    /**
     * Each call shows Loading, then the mapped Content on success or Error on failure.
     */
    protected fun load(type: MultipleSelectionFilter.Type) = launch {
        this@SelectionFilterPresenter.type = type
        _uiModel.value = MultipleSelectionFilterUiModel.Loading
        _uiModel.value = getDetailedValidationFilterInteractor.execute(type).fold(mapper::map) { MultipleSelectionFilterUiModel.Error }
    }

    /** Applies the choices that [change] makes of the shown ones. */
    protected fun applyChange(change: (MultipleSelectionFilterUiModel.Item) -> MultipleSelectionFilterUiModel.Item) {
        // Nothing is applied while Loading or Error is shown.
        val content = _uiModel.value as? MultipleSelectionFilterUiModel.Content ?: return
        val items = content.items.map(change)
        val filter = getAppliedValidationFilterInteractor.execute()
        // Only this type's entry in the selections is replaced and the other types keep theirs.
        // With a ticked, toggling b stores {a, b}; with nothing ticked, an empty set is stored
        // rather than the entry being removed.
        setAppliedValidationFilterInteractor.execute(
            filter.copy(selections = filter.selections + (type to items.filter { it.isSelected }.map { it.id }.toSet())),
        )
        _uiModel.value = MultipleSelectionFilterUiModel.Content(items)
    }
}

/** The choices of one filter of the validation queue; each one ticked or unticked is applied at once. */
class MultipleSelectionFilterPresenter(
    scope: CoroutineScope,
    getDetailedValidationFilterInteractor: GetDetailedValidationFilterInteractor,
    getAppliedValidationFilterInteractor: GetAppliedValidationFilterInteractor,
    setAppliedValidationFilterInteractor: SetAppliedValidationFilterInteractor,
    mapper: MultipleSelectionFilterUiModelMapper,
) : SelectionFilterPresenter(scope, getDetailedValidationFilterInteractor, getAppliedValidationFilterInteractor, setAppliedValidationFilterInteractor, mapper) {
    fun start(type: MultipleSelectionFilter.Type) = load(type)

    /**
     * Only the item with this id flips; an unknown id changes no item but still rewrites the
     * stored selection.
     */
    fun onToggled(id: String) = applyChange { if (it.id == id) it.copy(isSelected = !it.isSelected) else it }
}

class MultipleSelectionFilterUiModelMapper {
    /**
     * Items keep the response's order and are ticked when their id is among its selected ids.
     */
    fun map(response: GetDetailedValidationFilterInteractor.Response) = MultipleSelectionFilterUiModel.Content(
        response.choices.map { (id, title) -> MultipleSelectionFilterUiModel.Item(id, statusTitles[id]?.let { Strings[it] } ?: title, id in response.selectedIds) },
    )

    /**
     * Ids equal to a Submission.Status name get a translated title from these keys; other ids keep
     * the response's title.
     */
    private val statusTitles = mapOf(
        Submission.Status.Success.name to "validate_result",
        Submission.Status.Failure.name to "reject_result",
        Submission.Status.ToRetry.name to "try_again_result",
    )
}

/** The choices of a filter that keeps one at most: picking one replaces the former, picking it again clears it; applied at once. */
class SingleSelectionFilterPresenter(
    scope: CoroutineScope,
    getDetailedValidationFilterInteractor: GetDetailedValidationFilterInteractor,
    getAppliedValidationFilterInteractor: GetAppliedValidationFilterInteractor,
    setAppliedValidationFilterInteractor: SetAppliedValidationFilterInteractor,
    mapper: MultipleSelectionFilterUiModelMapper,
) : SelectionFilterPresenter(scope, getDetailedValidationFilterInteractor, getAppliedValidationFilterInteractor, setAppliedValidationFilterInteractor, mapper) {
    /**
     * Loaded through the type's key, because the shared base works with MultipleSelectionFilter
     * types.
     */
    fun start(type: SingleSelectionFilter.Type) = load(type.key)

    /**
     * Every item is unticked except the picked one, which flips: with a ticked, picking b leaves
     * only b, and picking b again leaves none.
     */
    fun onSelected(id: String) = applyChange { it.copy(isSelected = it.id == id && !it.isSelected) }
}
