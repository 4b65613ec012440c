/*
 * Models a search request for serialization: a query string with optional sort and filters, plus
 * paging that defaults to 25 items on page 1.
 */
package com.m360.mobile.search.data.api.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ApiSearchQuery(
    val query: String,
    val sort: SortParams? = null,
    val filters: Map<String, List<String>>? = null,
    val page: PageParams = PageParams(),
) {
    @Serializable
    data class SortParams(
        val field: Field,
        val order: Order,
    ) {
        /**
         * SerialName sets the encoded value, so renaming a constant leaves the serialized form
         * unchanged.
         */
        enum class Field {
            @SerialName("name")
            Name,

            @SerialName("created_at")
            CreatedAt,
        }

        enum class Order {
            @SerialName("asc")
            Asc,

            @SerialName("desc")
            Desc,
        }
    }

    @Serializable
    data class PageParams(
        val size: Int = 25,
        val current: Int = 1,
    )
}
