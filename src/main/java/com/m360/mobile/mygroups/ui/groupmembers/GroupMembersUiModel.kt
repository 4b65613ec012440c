/*
 * Screen state for a group's member list, where each member carries its id, display name and
 * portrait image.
 */
package com.m360.mobile.mygroups.ui.groupmembers

import com.m360.mobile.design.ErrorUiModel
import com.m360.mobile.media.ui.MediaContentImage

/** Loading while neither [members] nor [error] is set. */
data class GroupMembersUiModel(
    val members: List<Member>? = null,
    val error: ErrorUiModel? = null,
) {
    data class Member(val id: String, val name: String, val portrait: MediaContentImage)
}
