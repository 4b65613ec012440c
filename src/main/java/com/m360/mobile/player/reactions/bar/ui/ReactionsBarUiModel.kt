/*
 * The states of the reactions bar under an element.
 */
package com.m360.mobile.player.reactions.bar.ui

import com.m360.mobile.design.reactions.PlayerReactionsUiModel

sealed class ReactionsBarUiModel {
    data object Loading : ReactionsBarUiModel()
    data object Disabled : ReactionsBarUiModel()
    data object Failed : ReactionsBarUiModel()
    data class Content(val model: PlayerReactionsUiModel) : ReactionsBarUiModel()
}
