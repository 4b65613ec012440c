/*
 * Group-step states: loading, an error to display, or the group cards with selection and
 * selectability flags and whether Next can be pressed.
 */
package com.m360.mobile.challenge.ui.creation.groups.model

import com.m360.mobile.design.ErrorUiModel
import com.m360.mobile.design.GroupCardUiModel

sealed class ChallengeCreationGroupsUiModel {
    data object Loading : ChallengeCreationGroupsUiModel()
    data class Error(val error: ErrorUiModel) : ChallengeCreationGroupsUiModel()
    data class Content(val groups: List<Group>, val isNextEnabled: Boolean) : ChallengeCreationGroupsUiModel() {
        /** A group with no one else to challenge can't be chosen. */
        data class Group(val uiModel: GroupCardUiModel, val isSelected: Boolean, val isSelectable: Boolean)
    }
}
