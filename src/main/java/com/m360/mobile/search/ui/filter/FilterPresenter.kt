/*
 * Drives the filters sheet: start() loads the available filters and the saved selection, the type
 * and toggle handlers edit a local copy, and onApply() saves it. Every change rebuilds
 * FiltersUiModel through the mapper; until start() succeeds, the selection is null and every
 * handler does nothing.
 */
package com.m360.mobile.search.ui.filter

import com.m360.mobile.search.core.interactor.GetFiltersInteractor
import com.m360.mobile.search.core.interactor.SaveFiltersInteractor
import com.m360.mobile.search.core.model.Filter
import com.m360.mobile.search.core.model.FilterCategory
import com.m360.mobile.search.core.model.FilterSelection
import com.m360.mobile.search.core.model.FilterType
import com.m360.mobile.search.core.model.forType
import com.m360.mobile.util.coroutines.KmpStateFlow
import com.m360.mobile.util.ui.Strings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

data class FiltersUiModel(val type: FilterType, val sections: List<Section>) {
    data class Section(val category: FilterCategory, val title: String, val filters: List<Pair<Filter, Boolean>>)
}

class FiltersUiModelMapper {
    /**
     * Only categories of the selected type that have at least one value become sections, each
     * value paired with whether it is chosen; each title comes from a string key such as
     * search_filters_category_Tag.
     */
    fun map(filters: Map<FilterCategory, List<Filter>>, selection: FilterSelection) = FiltersUiModel(
        type = selection.type,
        sections = filters.forType(selection.type).filterValues { it.isNotEmpty() }.map { (category, values) ->
            FiltersUiModel.Section(
                category = category,
                title = Strings.get("search_filters_category_${category.name}"),
                filters = values.map { it to (it in selection.selected[category].orEmpty()) },
            )
        },
    )
}

/** The filters sheet: the type of results and the values of each category; applied on demand. */
class FilterPresenter(
    uiScope: CoroutineScope,
    private val getFiltersInteractor: GetFiltersInteractor,
    private val saveFiltersInteractor: SaveFiltersInteractor,
    private val mapper: FiltersUiModelMapper,
) : CoroutineScope by uiScope {
    private val _uiModel = MutableStateFlow<FiltersUiModel?>(null)
    val uiModel = KmpStateFlow(_uiModel)

    private var filters: Map<FilterCategory, List<Filter>> = emptyMap()
    private var selection: FilterSelection? = null

    /**
     * If the response is not Success, the model stays null.
     */
    fun start(query: String) = launch {
        (getFiltersInteractor.execute(query) as? GetFiltersInteractor.Response.Success)?.let {
            filters = it.filters
            update(it.selection)
        }
    }

    /**
     * Changing the type keeps the values of categories it no longer accepts; they are only hidden.
     */
    fun onTypeSelected(type: FilterType) = selection?.let { update(it.copy(type = type)) }

    fun onFilterToggled(category: FilterCategory, filter: Filter) = selection?.let {
        val values = it.selected[category].orEmpty()
        // Flips one value: with Tag holding [a], toggling a gives [] and toggling b gives [a, b].
        update(it.copy(selected = it.selected + (category to if (filter in values) values - filter else values + filter)))
    }

    /**
     * Saves the whole selection, hidden categories included; nothing happens before start()
     * succeeds.
     */
    fun onApply() = selection?.let { saveFiltersInteractor.execute(SaveFiltersInteractor.Request.SetSelection(it)) }

    private fun update(selection: FilterSelection) {
        this.selection = selection
        _uiModel.value = mapper.map(filters, selection)
    }
}
