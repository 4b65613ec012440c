package com.m360.mobile.search.ui.main

import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.design.CourseElementUiModel
import com.m360.mobile.design.TrainingId
import com.m360.mobile.design.TrainingType
import com.m360.mobile.search.core.model.QuickSearchItem
import com.m360.mobile.search.core.model.SearchCourseElement
import com.m360.mobile.util.toId
import com.m360.mobile.util.ui.Drawables
import com.m360.mobile.util.ui.Strings

/**
 * Search results always render as completed, so no progress state is shown for matched elements.
 */
private fun SearchCourseElement.toUiModel(): CourseElementUiModel {
    return CourseElementUiModel(
            id = courseElement.id.raw,
            icon = courseElement.type.mapIcon(),
            title = name,
            contentType = courseElement.type.raw,
            trainingId = courseId,
            isCompleted = true,
    )
}

/**
 * Exhaustive over CourseElement.Type, so adding a type fails compilation here until it gets an
 * icon.
 */
private fun CourseElement.Type.mapIcon(): Int =
        when (this) {
            CourseElement.Type.SHEET -> Drawables.getRes("ic_course_element_sheet")
            CourseElement.Type.MEDIA -> Drawables.getRes("ic_course_element_media")
            // Questions and polls share one icon.
            CourseElement.Type.QUESTION,
            CourseElement.Type.POLL,
            -> Drawables.getRes("ic_course_element_question")

            // External content reuses the media icon; there is no dedicated drawable for it.
            CourseElement.Type.EXTERNAL_CONTENT -> Drawables.getRes("ic_course_element_media")
        }

/**
 * Names are trimmed because the label is shown as is and stray whitespace would misalign the row.
 */
private fun QuickSearchItem.Course.toUiModel() = QuickSearchItemUiModel(
        label = name.trim(),
        typeLabel = getTypeLabel(this),
        navigation = SearchResultNavigation.TrainingNavigation(
                courseId = TrainingId(id = originalId, type = TrainingType.COURSE),
        ),
)

private fun QuickSearchItem.Path.toUiModel() = QuickSearchItemUiModel(
        label = name.trim(),
        typeLabel = getTypeLabel(this),
        navigation = SearchResultNavigation.TrainingNavigation(
                courseId = TrainingId(id = originalId, type = TrainingType.PATH),
        ),
)

/**
 * Activities open the element inside its course, so both the course id and the element id are
 * needed, unlike courses and paths.
 */
private fun QuickSearchItem.Activity.toUiModel() = QuickSearchItemUiModel(
        label = name.trim(),
        typeLabel = getTypeLabel(this),
        navigation = SearchResultNavigation.CourseElementNavigation(
                trainingId = courseId.toId(),
                courseElementId = originalId.toId(),
                type = type,
        ),
)

/**
 * Exhaustive over QuickSearchItem, so a new item kind must add a label here.
 */
private fun getTypeLabel(item: QuickSearchItem): String {
    return when (item) {
        is QuickSearchItem.Course -> Strings.get("course_label")
        is QuickSearchItem.Path -> Strings.get("path_label")
        is QuickSearchItem.Activity -> Strings.get("activity_label")
    }
}
