/*
 * Declares the serializable API shapes of quick search hits, page metadata and filter values.
 */
package com.m360.mobile.search.data.api.entity

import kotlinx.serialization.Serializable

/**
 * Every field is nullable with a default, so a missing JSON field decodes to null.
 */
@Serializable
data class ApiQuickSearchCourse(val original_id: String? = null, val name: String? = null)

@Serializable
data class ApiQuickSearchPath(val original_id: String? = null, val name: String? = null)

@Serializable
class ApiQuickSearchActivity internal constructor(
    val original_id: String? = null,
    val name: String? = null,
    internal val type: QuickSearchWrappedActivityType? = null,
    val course_id: String? = null,
)

/**
 * The entries are lowercase, hence the suppressed naming warning.
 */
@Suppress("EnumEntryName")
enum class ApiSearchActivityCollectionType { question, poll, media, sheet }

@Serializable
data class Page(val total: Int)

@Serializable
data class Meta(val page: Page)

/** A page of hits of one kind. */
abstract class ApiQuickSearchResult {
    abstract val meta: Meta
}

@Serializable
data class ApiFilter(val value: String, val label: String)
