package com.m360.mobile.catalog.core.entity

/**
 * A page of the trainings of one discover section, with how many the section holds in all.
 */
data class CatalogSectionByGroup(
    val trainings: List<CatalogTraining>,
    val nbTotal: Int,
)
