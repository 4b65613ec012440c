package com.m360.mobile.validations.core.entity

/** How the validation queue is sorted and filtered. */
data class ValidationFilter(
    val sorting: ValidationSorting = ValidationSorting.Newest,
    val showOnlyMine: Boolean = false,
    val selections: Map<MultipleSelectionFilter.Type, Set<String>> = emptyMap(),
)
