/*
 * Describes the four states the templates list can show; the presenter builds it and the UI
 * renders each case.
 */
package com.m360.mobile.templates.ui

import com.m360.mobile.design.ErrorUiModel
import com.m360.mobile.user.ui.image.UserPortrait

/** The comment templates of a question: loading, none, an error, or the list. */
sealed class TemplatesUiModel {
    data object Loading : TemplatesUiModel()

    data object Empty : TemplatesUiModel()

    data class Error(val error: ErrorUiModel) : TemplatesUiModel()

    /**
     * Only built with at least one item, since the presenter turns an empty list into Empty.
     */
    data class Content(val templates: List<Item>) : TemplatesUiModel() {
        /** [usages] is already worded, e.g. "Used 3 times". */
        data class Item(
            val id: String,
            val userPortrait: UserPortrait?,
            val author: String,
            val template: String,
            val usages: String,
        )
    }
}
