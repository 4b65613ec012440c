/*
 * Identifies a discover section. Because it is a sealed class marked Serializable, every subclass
 * must be Serializable too, so that the polymorphic JSON can be encoded and decoded.
 */
package com.m360.mobile.catalog.ui.model

import kotlinx.serialization.Serializable

/**
 * Which section of the discover page is meant; passed between screens as JSON (see toExtra).
 */
@Serializable
sealed class DiscoverSectionId {
    /**
     * The simple class names here are also sent to the catalog API as the section parameter, so
     * renaming one changes the request.
     */
    @Serializable
    data object Courses : DiscoverSectionId()

    @Serializable
    data object Paths : DiscoverSectionId()

    @Serializable
    data object News : DiscoverSectionId()

    @Serializable
    data object MostViewed : DiscoverSectionId()

    @Serializable
    data object Favorites : DiscoverSectionId()

    @Serializable
    data object Carousel : DiscoverSectionId()

    @Serializable
    data object Offline : DiscoverSectionId()

    @Serializable
    data class Skill(val skillId: String) : DiscoverSectionId()

    @Serializable
    data class ExternalCatalog(val catalogId: String) : DiscoverSectionId()

    /** A section set up by the platform, listing the trainings of some skills. */
    @Serializable
    data class Custom(val title: String?, val skillIds: List<String>) : DiscoverSectionId()
}
