/*
 * Models a catalog layout decoded with kotlinx.serialization: source and default languages plus a
 * list of widgets, each with an optional title, per-language titles, skill filters, a hidden flag
 * and slides.
 */
package com.m360.mobile.catalog.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ApiLayoutConfiguration(
    val sourceLang: String,
    val defaultLang: String,
    val widgets: List<Widget>,
) {

    /**
     * Every field except type has a default, so the JSON may omit it.
     */
    @Serializable
    data class Widget(
        val type: String,
        val title: String? = null,
        val translations: List<TranslatedTitle>? = null,
        val filters: List<Filter>? = null,
        val hidden: Boolean = false,
        val slides: List<ApiCatalogSlide> = emptyList(),
    ) {
        @Serializable
        data class TranslatedTitle(
            val lang: String,
            val title: String,
        )

        @Serializable
        data class Filter(
            val type: FilterType,
            val skillIds: List<String>? = null,
        ) {
            @Serializable
            enum class FilterType {
                /**
                 * Maps the lowercase wire value "skills" to this constant.
                 */
                @SerialName("skills")
                Skills,
            }
        }
    }
}
