/*
 * Builds ErrorUiModel values from string and drawable names. mapError derives those names from the
 * error's kind, while mapToUiModel takes them from the caller, along with any action.
 */
package com.m360.mobile.design

import com.m360.mobile.util.error.M360Error
import com.m360.mobile.util.ui.Drawables
import com.m360.mobile.util.ui.Strings

/** Turns errors into what an error placeholder shows. */
class ErrorUiModelMapper {

    /**
     * The error's own image, title and message, each with a retry action; [titleId] and
     * [messageId] name strings that replace the default title and message.
     */
    fun mapError(error: M360Error, titleId: String? = null, messageId: String? = null): ErrorUiModel {
        // A when over the three error kinds. A Network error, for example, gives
        // "ic_error_network", "error_network_title" and "error_network_message". Adding a kind
        // makes this fail to compile until the kind is named here.
        val kind = when (error) {
            is M360Error.Business -> "business"
            is M360Error.Network -> "network"
            is M360Error.Technical -> "technical"
        }
        // The retry label comes with no click action set here. titleId and messageId only replace
        // the derived names when they are non-null.
        return ErrorUiModel(
            image = Drawables.getRes("ic_error_$kind"),
            title = Strings.get(titleId ?: "error_${kind}_title"),
            message = Strings.get(messageId ?: "error_${kind}_message"),
            actionLabel = Strings.get("retry"),
        )
    }

    /** An error told by string names: the message formatted with [formatArgs], an optional action. */
    fun mapToUiModel(
        errorStringRes: String,
        titleStringRes: String? = null,
        formatArgs: List<Any> = emptyList(),
        actionNameRes: String? = null,
        action: (() -> Unit)? = null,
    ): ErrorUiModel = ErrorUiModel(
        image = Drawables.getRes("ic_error_technical"),
        title = Strings.get(titleStringRes ?: "error_generic_title"),
        message = Strings.format(errorStringRes, *formatArgs.toTypedArray()),
        actionLabel = actionNameRes?.let(Strings::get),
        onActionClicked = action,
    )
}
