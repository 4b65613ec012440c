/*
 * Provides the validations screen's top bar title and three ValidationsPage states: loading,
 * content with both tabs empty, and content with a single entry in the follow-up tab. Every
 * callback passed is an empty lambda, so these only draw the page for a given ValidationsUiModel
 * and react to no input.
 */
package com.m360.android.validations.list

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.m360.android.validations.R
import com.m360.android.validations.common.TopBarTitle
import com.m360.mobile.media.core.entity.MediaContent
import com.m360.mobile.user.ui.image.UserPortrait
import com.m360.mobile.util.Id
import com.m360.mobile.validations.ui.list.OpenQuestionUiModel
import com.m360.mobile.validations.ui.list.Tab
import com.m360.mobile.validations.ui.list.ValidationTabUiModel
import com.m360.mobile.validations.ui.list.ValidationsUiModel

// Top bar title and preview content of the validations screen.
object `ComposableSingletons$ValidationsActivityKt` {
    /**
     * The text comes from the validations_title string resource, and "validationScreen" goes to
     * TopBarTitle as its second argument. The RowScope receiver means it can only run inside a
     * row, such as a top bar's title slot.
     */
    internal val `lambda-1`: @Composable RowScope.() -> Unit = {
        TopBarTitle(stringResource(R.string.validations_title), "validationScreen")
    }
    /**
     * In the loading state, the page gets ValidationsUiModel.Loading and no tab data at all.
     */
    internal val `lambda-2`: @Composable () -> Unit = {
        ValidationsPage(
            uiModel = ValidationsUiModel.Loading,
            selectTab = {},
            onFollowUp = {},
            onReview = {},
            onNextPage = {},
            onTryAgainClicked = {},
            onRefresh = {},
        )
    }
    /**
     * Both tabs are Empty, isRefreshing is false and PENDING is selected, so the page shows an
     * empty pending tab with no refresh indicator.
     */
    internal val `lambda-3`: @Composable () -> Unit = {
        ValidationsPage(
            uiModel = ValidationsUiModel.Content(
                pendingTab = ValidationTabUiModel.Empty,
                forFollowupTab = ValidationTabUiModel.Empty,
                isRefreshing = false,
                selectedTab = Tab.PENDING,
            ),
            selectTab = {},
            onFollowUp = {},
            onReview = {},
            onNextPage = {},
            onTryAgainClicked = {},
            onRefresh = {},
        )
    }
    /**
     * Only forFollowupTab holds data: one OpenQuestionUiModel built from id, name, portrait and
     * title, with its other fields left at their defaults. Meanwhile selectedTab is DONE, and
     * which tab's data that selection displays is decided by ValidationsPage.
     */
    internal val `lambda-4`: @Composable () -> Unit = {
        ValidationsPage(
            uiModel = ValidationsUiModel.Content(
                pendingTab = ValidationTabUiModel.Empty,
                forFollowupTab = ValidationTabUiModel.Content(
                    openQuestions = listOf(
                        OpenQuestionUiModel(
                            id = "elementId",
                            userName = "Pedro",
                            userPortrait = UserPortrait(MediaContent(Id(internalValue = "userId"), null, null)),
                            title = "DONE Question title",
                        ),
                    ),
                ),
                isRefreshing = false,
                selectedTab = Tab.DONE,
            ),
            selectTab = {},
            onFollowUp = {},
            onReview = {},
            onNextPage = {},
            onTryAgainClicked = {},
            onRefresh = {},
        )
    }
}
