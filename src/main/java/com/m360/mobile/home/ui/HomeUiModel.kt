/*
 * Holds the home screen's display state: the user's portrait and badge, the list of groups, the
 * tabs with the selected one, and the content area. Content is a closed set of cases, and most
 * cases carry an optional group id. The derived properties read the loading or error state and the
 * selected group from these fields.
 */
package com.m360.mobile.home.ui

import com.m360.mobile.design.ErrorUiModel
import com.m360.mobile.media.ui.MediaContentImage
import com.m360.mobile.user.ui.image.UserPortrait
import com.m360.mobile.util.Id

data class HomeUiModel(
    val userImage: UserPortrait?,
    val userBadge: String?,
    val groups: List<Group>,
    val isGroupNameDisplayed: Boolean = false,
    val title: String,
    val titleId: String,
    val tabs: List<Tab>,
    val selectedTabId: Tab.Id? = null,
    val content: Content,
) {
    /**
     * True only for the Loading and Error cases; every other case, MyWork included, counts as
     * ready.
     */
    val isLoadingOrError
        get() = content is Content.Loading || content is Content.Error

    /**
     * Returns the first group flagged as selected, or null when none is flagged; if several are
     * flagged, only the first is used.
     */
    val selectedGroup get() = groups.firstOrNull { it.isSelected }

    val selectedGroupId get() = selectedGroup?.id

    sealed class Content {
        data object MyWork : Content()
        /**
         * The group id may be null, so this case can exist with no group chosen.
         */
        data class Discover(val groupId: Id<com.m360.mobile.group.core.entity.Group>?) : Content()
        data class Search(val groupId: Id<com.m360.mobile.group.core.entity.Group>?) : Content()
        data class Feed(val groupId: Id<com.m360.mobile.group.core.entity.Group>?) : Content()
        data class Challenge(val groupId: Id<com.m360.mobile.group.core.entity.Group>?) : Content()
        data class Inbox(val groupId: Id<com.m360.mobile.group.core.entity.Group>?) : Content()
        data object Loading : Content()
        data class Error(val error: ErrorUiModel) : Content()
    }

    data class Group(
        val id: Id<com.m360.mobile.group.core.entity.Group>,
        val name: String,
        val logo: MediaContentImage?,
        val badge: Int?,
        val isSelected: Boolean,
        val isDisplayed: Boolean
    )

    data class Tab(
        val id: Id,
        val name: String,
        val selectedIcon: Int,
        val unselectedIcon: Int,
        val badge: String? = null
    ) {
        /**
         * Names the same six screens as the non-status cases of Content, leaving out Loading and
         * Error.
         */
        enum class Id {
            MyWork, Discover, Search, Feed, Challenge, Inbox
        }
    }
}
