/*
 * Screen states for the path header, Loading first and then Content or Error, plus the step row
 * model that the steps screen gets from the same mapper.
 */
package com.m360.mobile.path.ui.description.presenter

import com.m360.mobile.design.ErrorUiModel
import com.m360.mobile.design.TrainingUiModel
import com.m360.mobile.util.ui.Image

sealed class PathDescriptionUiModel {
    /** canChooseSession: the learner is in no session of the path yet; canDownload: it has courses to play offline. */
    data class Content(
        val title: String,
        val image: Image,
        val author: String?,
        val authorImage: Image,
        val progress: String?,
        val requirements: List<TrainingUiModel>,
        val canChooseSession: Boolean,
        val canDownload: Boolean,
    ) : PathDescriptionUiModel()

    /**
     * Carries the error already mapped for display, with the path-specific network title and
     * message.
     */
    data class Error(val error: ErrorUiModel) : PathDescriptionUiModel()

    object Loading : PathDescriptionUiModel()
}

/** A step as the path lists it: its status ("40%", "Succeeded"...), locked until the steps before it succeed; a classroom's sheets to check in to. */
data class PathStepUiModel(
    val id: String,
    val title: String,
    val subtitle: String?,
    val status: String?,
    val isLocked: Boolean,
    val attendanceSheets: List<String>,
)
