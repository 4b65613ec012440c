/*
 * Screen state for the user's groups, where each group carries its id, name and logo image.
 */
package com.m360.mobile.mygroups.ui.mygroups

import com.m360.mobile.design.ErrorUiModel
import com.m360.mobile.media.ui.MediaContentImage

/** Loading while neither [groups] nor [error] is set. */
data class MyGroupsUiModel(
    val groups: List<Group>? = null,
    val error: ErrorUiModel? = null,
) {
    data class Group(val id: String, val name: String, val image: MediaContentImage)
}
