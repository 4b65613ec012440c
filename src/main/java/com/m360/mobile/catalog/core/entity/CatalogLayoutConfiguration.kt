package com.m360.mobile.catalog.core.entity

/**
 * The widgets of a discover page, in the order they show.
 */
data class CatalogLayoutConfiguration(
    val widgets: List<CatalogWidget>,
)
