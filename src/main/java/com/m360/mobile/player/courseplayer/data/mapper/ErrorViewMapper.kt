/*
 * Builds the popup shown for an informative player error.
 */
package com.m360.mobile.player.courseplayer.data.mapper

import com.m360.mobile.design.PopupUiModel
import com.m360.mobile.util.ui.Strings

/** The popup of an informative player error. */
class ErrorViewMapper {
    /**
     * Formats the message from errorId and its arguments; the single button is labelled ok.
     */
    fun mapPopup(errorId: String, errorFormatArgs: List<Any> = emptyList()): PopupUiModel =
        PopupUiModel(message = Strings.format(errorId, *errorFormatArgs.toTypedArray()), positiveText = "ok")
}
