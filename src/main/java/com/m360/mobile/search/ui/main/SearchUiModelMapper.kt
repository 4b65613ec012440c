/*
 * Builds UI models for the two search screens. mapQuickSearch turns each quick-search item into a
 * row with a trimmed label, a type label and the navigation that opens it, or yields Empty when
 * there are no items. mapFullSearch builds course, path and activity sections from one
 * SearchResult and drops sections with no items. It also sets flags for errors, for several
 * non-empty sections under the All filter, and for ten or more total results. Each item carries
 * the SearchResultNavigation that the result handler later turns into screen navigation.
 */
package com.m360.mobile.search.ui.main

import com.m360.mobile.course.core.entity.Course
import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.course.ui.mapper.CourseToTrainingUiModelMapper
import com.m360.mobile.design.CourseElementUiModel
import com.m360.mobile.design.TrainingId
import com.m360.mobile.design.TrainingType
import com.m360.mobile.path.core.entity.Path
import com.m360.mobile.path.ui.PathToTrainingUiModelMapper
import com.m360.mobile.search.core.model.FilterType
import com.m360.mobile.search.core.model.QuickSearchItem
import com.m360.mobile.search.core.model.SearchCourseElement
import com.m360.mobile.search.core.model.SearchResult
import com.m360.mobile.search.ui.main.SearchUiModel.Content
import com.m360.mobile.util.error.M360Error
import com.m360.mobile.util.toId
import com.m360.mobile.util.ui.Drawables
import com.m360.mobile.util.ui.Strings

class SearchUiModelMapper(
    private val pathToTrainingUiModelMapper: PathToTrainingUiModelMapper,
    private val courseToTrainingUiModelMapper: CourseToTrainingUiModelMapper
) {

    fun mapQuickSearch(results: List<QuickSearchItem>): Content {
        // An empty list gives Empty rather than a QuickSearch with no items.
        if (results.isEmpty()) return Content.Empty

        val items = results.map { item ->
            when (item) {
                is QuickSearchItem.Course -> item.toUiModel()
                is QuickSearchItem.Path -> item.toUiModel()
                is QuickSearchItem.Activity -> item.toUiModel()
            }
        }
        // Items keep the input order, with the kinds mixed together.
        return Content.QuickSearch(items)
    }

    fun mapFullSearch(
        result: SearchResult, errors: List<M360Error>, filterType: FilterType
    ): Content.FullSearch {
        // The list is ordered courses, paths, activities; sections without items are removed, so
        // it holds zero to three sections.
        val items = listOf(
            getCourseSectionUiModel(result).takeIf { it.items.isNotEmpty() },
            getPathSectionUiModel(result).takeIf { it.items.isNotEmpty() },
            getActivitySectionUiModel(result).takeIf { it.items.isNotEmpty() },
        ).filterNotNull()
        val hasError = errors.isNotEmpty()
        // Counted only under the All filter: 3 courses, 2 paths and no activities give 2 sections,
        // so the flag is true, while any other filter always gives false.
        val hasSeveralSections = filterType == FilterType.All && getNumberOfSection(result) > 1
        // Sums the reported totals, not the loaded items: totals of 6 + 3 + 1 = 10 set the flag
        // even if fewer items came back.
        val hasManyResults = getNumberOfItems(result) >= 10
        return Content.FullSearch(
            items,
            hasError,
            hasManyResults,
            hasSeveralSections
        )
    }

    /**
     * Rebuilds all three sections just to count the ones with items, so every section mapping runs
     * twice per call to mapFullSearch.
     */
    private fun getNumberOfSection(result: SearchResult): Int {
        val sections = listOf(
            getCourseSectionUiModel(result),
            getPathSectionUiModel(result),
            getActivitySectionUiModel(result),
        )
        return sections.count { it.items.isNotEmpty() }
    }

    private fun getNumberOfItems(result: SearchResult): Int {
        return result.courses.totalResults + result.paths.totalResults + result.activities.totalResults
    }

    private fun getPathSectionUiModel(result: SearchResult): SearchResultSectionUiModel {
        val title = Strings.get("search_section_paths")
        // The section count is the reported total, which can exceed the number of items mapped
        // below.
        val totalNumberOfResults = result.paths.totalResults
        // Each path is mapped together with the user list shared across the whole result.
        val pathItems = result.paths.results.map { path ->
            SearchResultItemUiModel.TrainingItem(
                training = pathToTrainingUiModelMapper.map(path, result.users),
                navigation = SearchResultNavigation.TrainingNavigation(
                    trainingId = TrainingId(path.id.raw, TrainingType.PATH),
                ),
            )
        }
        return SearchResultSectionUiModel(
            title = title,
            count = totalNumberOfResults,
            items = pathItems,
            type = SearchResultSectionType.PATH
        )
    }

    private fun getCourseSectionUiModel(result: SearchResult): SearchResultSectionUiModel {
        val title = Strings.get("search_section_courses")
        val totalNumberOfResults = result.courses.totalResults
        val courseItems = result.courses.results.map { course ->
            SearchResultItemUiModel.TrainingItem(
                training = courseToTrainingUiModelMapper.map(course, result.users),
                navigation = SearchResultNavigation.TrainingNavigation(
                    trainingId = TrainingId(course.id.raw, TrainingType.COURSE),
                ),
            )
        }
        return SearchResultSectionUiModel(
            title = title,
            count = totalNumberOfResults,
            items = courseItems,
            type = SearchResultSectionType.COURSE
        )
    }

    private fun getActivitySectionUiModel(result: SearchResult): SearchResultSectionUiModel {
        val title = Strings.get("search_section_activities")
        val totalNumberOfResults = result.activities.totalResults
        // Activities become course-element items whose navigation keeps the element id and type
        // and converts the raw courseId with toId.
        val activityItems = result.activities.results.map { activity ->
            SearchResultItemUiModel.CourseElementItem(
                courseElement = activity.toUiModel(),
                navigation = SearchResultNavigation.CourseElementNavigation(
                    id = activity.courseElement.id,
                    courseId = activity.courseId.toId(),
                    courseElementType = activity.courseElement.type
                )
            )
        }
        return SearchResultSectionUiModel(
            title = title,
            count = totalNumberOfResults,
            items = activityItems,
            type = SearchResultSectionType.ACTIVITY
        )
    }
}


/**
 * contentType takes the raw type string and trainingId takes the activity's course id.
 */
private fun SearchCourseElement.toUiModel(): CourseElementUiModel {
    return CourseElementUiModel(
            id = courseElement.id.raw,
            icon = courseElement.type.mapIcon(),
            title = title,
            contentType = courseElement.type.raw,
            trainingId = courseId,
            isCompleted = true,
    )
}

/**
 * QUESTION and POLL share one icon, and EXTERNAL_CONTENT reuses the media icon.
 */
private fun CourseElement.Type.mapIcon(): Int =
        when (this) {
            CourseElement.Type.SHEET -> Drawables.getRes("ic_course_element_sheet")
            CourseElement.Type.MEDIA -> Drawables.getRes("ic_course_element_media")
            CourseElement.Type.QUESTION,
            CourseElement.Type.POLL,
            -> Drawables.getRes("ic_course_element_question")

            CourseElement.Type.EXTERNAL_CONTENT -> Drawables.getRes("ic_course_element_media")
        }

/**
 * Quick-search courses and paths use originalId directly as the training id, and the label has its
 * surrounding whitespace trimmed.
 */
private fun QuickSearchItem.Course.toUiModel() = QuickSearchItemUiModel(
        label = name.trim(),
        typeLabel = getTypeLabel(this),
        navigation = SearchResultNavigation.TrainingNavigation(
                trainingId = TrainingId(id = originalId, type = TrainingType.COURSE),
        ),
)

private fun QuickSearchItem.Path.toUiModel() = QuickSearchItemUiModel(
        label = name.trim(),
        typeLabel = getTypeLabel(this),
        navigation = SearchResultNavigation.TrainingNavigation(
                trainingId = TrainingId(id = originalId, type = TrainingType.PATH),
        ),
)

/**
 * Unlike courses and paths, both ids of an activity go through toId to build course-element
 * navigation.
 */
private fun QuickSearchItem.Activity.toUiModel() = QuickSearchItemUiModel(
        label = name.trim(),
        typeLabel = getTypeLabel(this),
        navigation = SearchResultNavigation.CourseElementNavigation(
                id = originalId.toId(),
                courseId = courseId.toId(),
                courseElementType = type,
        ),
)

/**
 * Looks up the type label string for the item's kind.
 */
private fun getTypeLabel(item: QuickSearchItem): String {
    return when (item) {
        is QuickSearchItem.Course -> Strings.get("course_label")
        is QuickSearchItem.Path -> Strings.get("path_label")
        is QuickSearchItem.Activity -> Strings.get("activity_label")
    }
}
