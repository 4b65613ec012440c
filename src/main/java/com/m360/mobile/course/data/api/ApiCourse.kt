/*
 * Models the course payload that kotlinx.serialization decodes, with nested classes for the
 * company, elements, SCORM data, skills and translation languages. Property names double as JSON
 * keys, so renaming one changes the key the decoder expects.
 */
package com.m360.mobile.course.data.api

import kotlinx.serialization.Serializable

@Serializable
internal data class ApiCourse(
    val _id: String,
    val name: String,
    val description: String?,
    val author: String?,
    val company: Company,
    val elements: List<ElementSummary>,
    val externalContent: ApiCourseExternalContent?,
    val mainMedia: String?,
    val scorm: ScormSummary?,
    val mobileFriendly: Boolean?,
    val sourceLang: String?,
    val defaultLang: String?,
    val translationsLangs: List<TranslationsLang>?,
    val courseDuration: Int?,
    val skills: List<Skill>?,
    val socialDiscussionDisabled: Boolean = false,
    val offlinedAt: String? = null,
    val type: Type?,
) {
    @Serializable
    data class Company(
        val _id: String,
    )

    /**
     * Holds only an element's id, collection and optional name.
     */
    @Serializable
    data class ElementSummary(
        val _id: String,
        val collection: String,
        val name: String?,
    )

    @Serializable
    data class ScormSummary(
        val title: String?,
        val version: String?,
    )

    @Serializable
    data class Skill(
        val _id: String,
    )

    /**
     * When the key is missing, published decodes as false.
     */
    @Serializable
    data class TranslationsLang(
        val lang: String,
        val published: Boolean = false,
    )

    /**
     * Constants match the JSON strings exactly as spelled, hence their lowercase and camel-case
     * names.
     */
    enum class Type {
        external,
        internal,
        scorm,
        standardLearningContent,
    }
}
