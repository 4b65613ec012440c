/*
 * Serializable wrapper holding one raw search activity collection type.
 */
package com.m360.mobile.search.data.api.entity

import kotlinx.serialization.Serializable

@Serializable
internal data class QuickSearchWrappedActivityType(
    val raw: ApiSearchActivityCollectionType
)
