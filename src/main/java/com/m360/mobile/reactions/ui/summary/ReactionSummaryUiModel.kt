/*
 * Holds the states of the reaction summary screen: loading, nothing to show, an error, or a title
 * with one tab per reaction type.
 */
package com.m360.mobile.reactions.ui.summary

import com.m360.mobile.design.UserUiModel
import com.m360.mobile.reactions.ui.CustomReactionImage

sealed class ReactionSummaryUiModel {
    data object Loading : ReactionSummaryUiModel()
    data object Empty : ReactionSummaryUiModel()
    data object Failure : ReactionSummaryUiModel()
    data class Success(val title: String, val reactions: List<ReactedUsersList>) : ReactionSummaryUiModel()

    /** One tab: a reaction with who gave it. */
    data class ReactedUsersList(val reactionHeader: ReactionHeader, val users: List<UserUiModel>)

    /**
     * count is the number of users listed in the tab.
     */
    data class ReactionHeader(val emojiResId: Int, val customReactionImage: CustomReactionImage?, val count: Int)
}
