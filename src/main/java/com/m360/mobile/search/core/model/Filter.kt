package com.m360.mobile.search.core.model

/**
 * A value a search can be filtered on, with its label.
 */
data class Filter(
    val value: String,
    val label: String,
)

/** The filters of the categories that apply to this type of results. */
fun Map<FilterCategory, List<Filter>>.forType(type: FilterType): Map<FilterCategory, List<Filter>> =
    filterKeys { it in type.categories }

/** The filters of one category, none when the category is absent. */
fun Map<FilterCategory, List<Filter>>.forCategory(category: FilterCategory): List<Filter> = this[category].orEmpty()

/** The selection narrowed to the categories that apply to this type of results. */
fun Map<FilterCategory, List<Filter>>.withType(type: FilterType): Map<FilterCategory, List<Filter>> = forType(type)
