/*
 * Turns LoadGroupInteractor's results into a GroupUiModel, either a content model or an error
 * model.
 */
package com.m360.mobile.mygroups.ui.group

import com.m360.mobile.design.ErrorUiModelMapper
import com.m360.mobile.mygroups.core.interactor.LoadGroupInteractor
import com.m360.mobile.mygroups.ui.group.model.GroupUiModel
import com.m360.mobile.richtext.RichTextParser
import com.m360.mobile.util.error.toM360Error

class GroupUiModelMapper(private val helper: GroupUiModelMapperHelper) {
    /**
     * The message is kept and parsed into rich text only when the Response says it is displayed;
     * otherwise it stays null.
     */
    fun map(response: LoadGroupInteractor.Response): GroupUiModel = GroupUiModel(
        group = helper.mapGroup(response.group),
        welcomeMessage = response.group.message?.takeIf { response.isWelcomeMessageDisplayed }?.let { RichTextParser().parse(it) },
    )

    fun map(error: Throwable): GroupUiModel = GroupUiModel(error = ErrorUiModelMapper().mapError(error.toM360Error()))
}
