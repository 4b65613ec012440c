/*
 * Maps each type of results to the filter categories it accepts, all built on one shared common
 * set.
 */
package com.m360.mobile.search.core.model

import com.m360.mobile.search.core.model.FilterCategory.ActivityType
import com.m360.mobile.search.core.model.FilterCategory.CompletionStatus
import com.m360.mobile.search.core.model.FilterCategory.ExternalProvider
import com.m360.mobile.search.core.model.FilterCategory.Language
import com.m360.mobile.search.core.model.FilterCategory.ProviderSource
import com.m360.mobile.search.core.model.FilterCategory.SessionStatus
import com.m360.mobile.search.core.model.FilterCategory.Skill
import com.m360.mobile.search.core.model.FilterCategory.Tag

/**
 * The kind of results a search shows, and the filter categories that apply to it: every type
 * takes the common ones (provider, tags, skills, language), then its own.
 */
enum class FilterType(val categories: Set<FilterCategory>) {
    All(common),
    /**
     * Courses thus takes six categories: ProviderSource, Tag, Skill, Language, ExternalProvider
     * and CompletionStatus.
     */
    Courses(common + setOf(ExternalProvider, CompletionStatus)),
    Paths(common + setOf(SessionStatus, CompletionStatus)),
    Activities(common + setOf(ActivityType)),
}

/**
 * A getter, so every read builds a new set; each entry reads it once while the enum initialises.
 */
private val common: Set<FilterCategory>
    get() = setOf(ProviderSource, Tag, Skill, Language)
