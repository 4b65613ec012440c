/*
 * The kinds of widget a catalog layout can hold; only Courses, Paths, Carousel and Custom with
 * skill ids become discover sections, and the rest are dropped.
 */
package com.m360.mobile.catalog.core.entity

sealed class CatalogWidget {

    data class Carousel(val slides: List<CatalogSlide>) : CatalogWidget()

    object Courses : CatalogWidget()

    data class Custom(
        val translatedTitles: Map<String, String>?,
        val skillIds: List<String> = emptyList(),
    ) : CatalogWidget()

    object ExternalCourses : CatalogWidget()

    object MyWork : CatalogWidget()

    object NewTraining : CatalogWidget()

    object Paths : CatalogWidget()

    object Tags : CatalogWidget()
}
