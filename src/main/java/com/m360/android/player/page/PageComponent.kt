/*
 * Models the entries a page list shows: a section title with its UI model, or a question with its
 * element id, type, mode and optional navigator. Being sealed, it lets PageAdapter's when need no
 * else.
 */
package com.m360.android.player.page

import com.m360.android.player.courseelements.navigation.CourseElementNavigator
import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.player.courseelements.ui.CourseElementContract
import com.m360.mobile.player.page.components.uimodels.SectionTitleUiModel
import com.m360.mobile.util.Id

sealed class PageComponent {
    data class SectionTitle(val uiModel: SectionTitleUiModel) : PageComponent()
    data class Question(
        val courseElementId: Id<CourseElement>,
        val courseElementType: CourseElement.Type,
        val courseElementMode: CourseElementContract.Mode,
        val navigator: CourseElementNavigator?,
    ) : PageComponent()
}
