/*
 * State of an error placeholder, with a generic fallback built from string and drawable names.
 */
package com.m360.mobile.design

import com.m360.mobile.util.ui.Drawables
import com.m360.mobile.util.ui.Strings

/**
 * What an error placeholder shows: an image, a title, a message and an optional action, whose
 * click a view-based placeholder runs itself.
 */
data class ErrorUiModel(
    val image: Int,
    val title: String,
    val message: String,
    val actionLabel: String? = null,
    val onActionClicked: (() -> Unit)? = null,
) {
    /**
     * generic is a getter, so each read builds a new model and looks up its strings again. Its
     * retry label comes with no click action.
     */
    companion object {
        /** The error shown when nothing more precise is known. */
        val generic: ErrorUiModel
            get() = ErrorUiModel(
                image = Drawables.getRes("ic_error_technical"),
                title = Strings.get("error_generic_title"),
                message = Strings.get("error_generic_message"),
                actionLabel = Strings.get("retry"),
            )
    }
}
