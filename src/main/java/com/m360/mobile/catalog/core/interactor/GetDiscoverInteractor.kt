package com.m360.mobile.catalog.core.interactor

import com.m360.mobile.catalog.core.entity.CatalogWidget
import com.m360.mobile.catalog.ui.model.DiscoverSectionId

import kotlin.collections.firstOrNull

/**
 * Maps a widget to the section it can page through, or null when the widget has no section to
 * load: external courses, tags, new training, my work, and custom widgets without skills.
 */
internal fun CatalogWidget.toDiscoverSectionId(language: String) = when (this) {
    CatalogWidget.Courses -> DiscoverSectionId.Courses
    is CatalogWidget.Custom -> {
        // A custom widget is only a section when it has skills to list, since the section is built
        // from its skill ids.
        if (skillIds.isNotEmpty()) {
            // Falls back to the first available translation when none exists for the language
            val title = translatedTitles?.get(language) ?: translatedTitles?.values?.firstOrNull()
            // The title stays null when translatedTitles is null or empty.
            DiscoverSectionId.Custom(title = title, skillIds = skillIds)
        } else {
            null
        }
    }
    CatalogWidget.ExternalCourses -> null

    CatalogWidget.Paths -> DiscoverSectionId.Paths

    CatalogWidget.Tags -> null
    CatalogWidget.NewTraining -> null
    CatalogWidget.MyWork -> null
    is CatalogWidget.Carousel -> DiscoverSectionId.Carousel
}
