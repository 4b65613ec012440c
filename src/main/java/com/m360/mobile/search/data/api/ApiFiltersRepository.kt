/*
 * Supplies search filters: a fixed, localized set of static filters, dynamic filters fetched from
 * the search API per query, and the user's filter selection, held only in memory. Dynamic results
 * are memoized per (search string, lang) pair. The first successful fetch for a pair also
 * preselects languages in the current selection, so reading the selection after a fetch reflects
 * it.
 */
package com.m360.mobile.search.data.api

import com.m360.mobile.search.core.boundary.FiltersRepository
import com.m360.mobile.search.core.model.Filter
import com.m360.mobile.search.core.model.FilterCategory
import com.m360.mobile.search.core.model.FilterSelection
import com.m360.mobile.search.core.model.defaultFilterSelection
import com.m360.mobile.util.Either
import com.m360.mobile.util.LocaleRepository
import com.m360.mobile.util.log.Logger
import com.m360.mobile.util.ui.Strings

class ApiFiltersRepository(
    private val searchApi: SearchApi,
    private val localeRepository: LocaleRepository,
) : FiltersRepository {

    /**
     * Built once at construction, with each label resolved through mapFilterLabel at that moment.
     */
    override val staticFilters = mapOf(
        FilterCategory.ProviderSource to listOf(
            Filter("internal", mapFilterLabel(FilterCategory.ProviderSource, "internal")),
            Filter("external", mapFilterLabel(FilterCategory.ProviderSource, "external")),
        ),
        FilterCategory.CompletionStatus to listOf(
            Filter("ongoing", mapFilterLabel(FilterCategory.CompletionStatus, "ongoing")),
            Filter("notStarted", mapFilterLabel(FilterCategory.CompletionStatus, "notStarted")),
            Filter("completed", mapFilterLabel(FilterCategory.CompletionStatus, "completed")),
        ),
        FilterCategory.SessionStatus to listOf(
            Filter("open", mapFilterLabel(FilterCategory.SessionStatus, "open")),
            Filter("ended", mapFilterLabel(FilterCategory.SessionStatus, "ended")),
        ),
        FilterCategory.ActivityType to listOf(
            Filter("media", mapFilterLabel(FilterCategory.ActivityType, "media")),
            Filter("sheet", mapFilterLabel(FilterCategory.ActivityType, "sheet")),
            Filter("question", mapFilterLabel(FilterCategory.ActivityType, "question")),
        ),
    )

    /**
     * Starts as defaultFilterSelection and is replaced wholesale by saveSelectedFilters. Its
     * Language entry is overwritten after each uncached successful dynamic fetch.
     */
    private var currentSelection: FilterSelection = defaultFilterSelection

    /**
     * Keyed by search string and lang. Both successful and failed results are stored, so a repeat
     * call with the same pair returns the stored result without calling the API.
     */
    private val cachedDynamicFilters = mutableMapOf<Pair<String, String>, Either<Map<FilterCategory, List<Filter>>, Throwable>>()

    private fun mapFilterLabel(category: FilterCategory, filter: String): String = try {
        // The key joins the enum name and the raw value, e.g. CompletionStatus and "ongoing" give
        // "search_filters_CompletionStatus_ongoing".
        Strings.get("search_filters_${category.name}_$filter")
    } catch (e: IllegalStateException) {
        // A missing string is reported but does not fail construction; the raw value, e.g.
        // "ongoing", becomes the label.
        Logger.report(e)
        filter
    }

    override suspend fun getDynamicFilters(searchString: String, lang: String): Either<Map<FilterCategory, List<Filter>>, Throwable> {
        return cachedDynamicFilters.getOrPut(searchString to lang) {
            // Runs only on a cache miss. The API receives the device language, not the lang
            // argument; lang only shapes the cache key and the preselection below.
            searchApi.searchDynamicFilters(searchString, localeRepository.getDeviceLanguage())
                .mapFirst { matchingFilters ->
                    matchingFilters.mapNotNull { (key, filters) ->
                        val category = mapFilterCategory(key)
                        // Unknown keys are reported and dropped, while the remaining categories
                        // are still returned.
                        if (category == null) {
                            Logger.report(IllegalArgumentException("Unknown dynamic filter key ($key)"))
                            return@mapNotNull null
                        }

                        category to filters.map { Filter(it.value, it.label) }
                    }.toMap()
                }.ifFirst {
                    // Preselect English and the requested language among the available languages
                    val selectedLanguages = it[FilterCategory.Language]
                        .orEmpty()
                        .filter { language -> language.value == "en" || language.value == lang }
                    // Adding the pair replaces any existing Language entry. Example: lang "fr"
                    // with en, fr and de available selects en and fr. If neither is available,
                    // Language becomes an empty list.
                    currentSelection = currentSelection.copy(
                        selected = currentSelection.selected + (FilterCategory.Language to selectedLanguages),
                    )
                }
        }
    }

    private fun mapFilterCategory(key: String) = when (key) {
        "completionStatus" -> FilterCategory.CompletionStatus
        "externalProvider" -> FilterCategory.ExternalProvider
        "sessionStatus" -> FilterCategory.SessionStatus
        "tag" -> FilterCategory.Tag
        "lang" -> FilterCategory.Language
        "skill" -> FilterCategory.Skill
        "providerSource" -> FilterCategory.ProviderSource
        "activityType" -> FilterCategory.ActivityType
        else -> null
    }

    override fun getSelectedFilters(): FilterSelection = currentSelection

    override fun saveSelectedFilters(selection: FilterSelection) {
        currentSelection = selection
    }
}
