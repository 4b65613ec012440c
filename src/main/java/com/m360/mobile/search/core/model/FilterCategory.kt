/*
 * Filter categories; each type of results accepts only a subset.
 */
package com.m360.mobile.search.core.model

enum class FilterCategory {
    ProviderSource,
    ExternalProvider,
    CompletionStatus,
    SessionStatus,
    ActivityType,
    Tag,
    Skill,
    Language,
}
