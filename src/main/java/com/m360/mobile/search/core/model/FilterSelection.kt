/*
 * Holds the user's filter choices and how many are on, plus the empty default selection.
 */
package com.m360.mobile.search.core.model

/**
 * The filters the user chose: values per category, the type of results, and the groups offered
 * with whether each is checked (null when the search is not narrowed to groups).
 */
data class FilterSelection(
    val selected: Map<FilterCategory, List<Filter>>,
    val type: FilterType,
    val groups: List<Pair<FilterGroup, Boolean>>?,
) {
    /** How many filters are on: each chosen value, each checked group, and a type other than All. */
    fun count(): Int =
        selected.values.sumOf { it.size } +
            groups.orEmpty().count { (_, isChecked) -> isChecked } +
            (if (type != FilterType.All) 1 else 0)
}

/**
 * No values, every type and no group list, so count() on it is zero; search detail saves it when
 * asked to reset filters.
 */
val defaultFilterSelection = FilterSelection(
    selected = emptyMap(),
    type = FilterType.All,
    groups = null,
)
