/*
 * Describes the search screen state (query, sort, active filter count and the content shown) and
 * the section, item and navigation models that results are mapped into.
 */
package com.m360.mobile.search.ui.main

import com.m360.mobile.course.core.entity.Course
import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.design.CourseElementUiModel
import com.m360.mobile.design.ErrorUiModel
import com.m360.mobile.design.TrainingId
import com.m360.mobile.design.TrainingUiModel
import com.m360.mobile.search.core.model.FilterType
import com.m360.mobile.search.core.model.Sort
import com.m360.mobile.util.Id

data class SearchUiModel(
    val query: String = "",
    val sort: Sort = Sort.MostRelevant,
    val filterCount: Int = 0,
    val content: Content,
) {
    sealed class Content {
        data class QuickSearch(val items: List<QuickSearchItemUiModel> = emptyList()) : Content()

        /** Sections shown with "see more" when several kinds are found, paged when one kind is. */
        data class FullSearch(
            val sections: List<SearchResultSectionUiModel>,
            val showErrorBanner: Boolean,
            val hasNextPage: Boolean,
            val isSeeMoreVisible: Boolean,
        ) : Content() {
            /**
             * The same flag as showErrorBanner, read under another name.
             */
            val hasPartialError get() = showErrorBanner
            /**
             * A next page is fetched only when one exists and no see-more link shows; hasNextPage
             * true with isSeeMoreVisible true fetches nothing.
             */
            val shouldFetchNextPage get() = hasNextPage && !isSeeMoreVisible
        }

        data object Loading : Content()

        data object Empty : Content()

        data class Error(val error: ErrorUiModel) : Content()
    }
}

enum class SearchResultSectionType { COURSE, PATH, ACTIVITY }

/**
 * Each section type maps to the filter type that limits a search to that kind; All has no section.
 */
fun SearchResultSectionType.toFilter() = when (this) {
    SearchResultSectionType.COURSE -> FilterType.Courses
    SearchResultSectionType.PATH -> FilterType.Paths
    SearchResultSectionType.ACTIVITY -> FilterType.Activities
}

data class SearchResultSectionUiModel(
    val title: String,
    val count: Int,
    val items: List<SearchResultItemUiModel>,
    val type: SearchResultSectionType,
)

/**
 * Every item carries where a tap on it navigates, to a training or to a course activity.
 */
sealed class SearchResultItemUiModel {
    abstract val navigation: SearchResultNavigation

    data class TrainingItem(val training: TrainingUiModel, override val navigation: SearchResultNavigation) : SearchResultItemUiModel()

    data class CourseElementItem(val courseElement: CourseElementUiModel, override val navigation: SearchResultNavigation) : SearchResultItemUiModel()
}

sealed class SearchResultNavigation {
    data class TrainingNavigation(val trainingId: TrainingId) : SearchResultNavigation()

    /**
     * An activity is opened by its id, its course's id and its element type.
     */
    data class CourseElementNavigation(
        val id: Id<CourseElement>,
        val courseId: Id<Course>,
        val courseElementType: CourseElement.Type,
    ) : SearchResultNavigation()
}

/**
 * One quick search line: the hit's label, a label for its kind and its navigation.
 */
data class QuickSearchItemUiModel(val label: String, val typeLabel: String, val navigation: SearchResultNavigation)
