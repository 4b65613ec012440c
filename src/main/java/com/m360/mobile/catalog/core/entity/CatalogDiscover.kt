package com.m360.mobile.catalog.core.entity

/**
 * The trainings the catalog offers the user.
 */
data class CatalogDiscover(
    val trainings: List<CatalogTraining>,
)
