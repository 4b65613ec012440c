/*
 * Builds and updates the immutable HomeUiModel shown on the home screen, always starting from the
 * shared startUiModel. The success map turns a LoadHomeInteractor response into groups and tabs,
 * then applies tab selection and, when an id is given, group selection; map(error) replaces only
 * the content. The with* methods each return a modified copy of the model they receive.
 * withHomeSelected, withGroupSelected and withTabSelection recompute the title last, because
 * getTitle reads the already updated content and group flags. The selected group reaches the
 * screen through the group id carried inside Discover, Search, Feed, Challenge and Inbox content.
 */
package com.m360.mobile.home.ui

import com.m360.mobile.design.ErrorUiModelMapper
import com.m360.mobile.group.core.entity.Group
import com.m360.mobile.group.ui.image.GroupImageFactory
import com.m360.mobile.home.core.interactor.LoadHomeInteractor
import com.m360.mobile.user.ui.image.UserImageFactory
import com.m360.mobile.util.Id
import com.m360.mobile.util.error.M360Error
import com.m360.mobile.util.ui.Drawables
import com.m360.mobile.util.ui.Strings

class HomeUiModelMapper(
    private val userImageFactory: UserImageFactory,
    private val groupImageFactory: GroupImageFactory,
    private val errorUiModelMapper: ErrorUiModelMapper,
) {

    /**
     * Tab selection must run before group selection: it first sets tab content, and
     * withGroupSelected then rewrites that content with the group id. Running them in the other
     * order would lose the group id.
     */
    fun map(
        response: LoadHomeInteractor.Response.Success,
        initialTabId: HomeUiModel.Tab.Id,
        initialGroupId: Id<Group>? = null
    ): HomeUiModel {
        return startUiModel.copy(
            userImage = userImageFactory.getFreshPortrait(response.accountUser.id),
            groups = response.groups.map { mapGroup(it) },
            tabs = mapTabs(response)
        )
            .let { withTabSelection(it, initialTabId) }
            .let { uiModel ->
                if (initialGroupId != null) withGroupSelected(uiModel, initialGroupId) ?: uiModel
                else uiModel
            }
    }

    /**
     * Every group starts unselected and visible. Selection and search filtering change these two
     * flags later through copies.
     */
    private fun mapGroup(group: Group): HomeUiModel.Group {
        return HomeUiModel.Group(
            id = group.id,
            name = group.name,
            logo = groupImageFactory.getLogo(group.id, group.companyId),
            badge = getGroupBadge(group),
            isSelected = false,
            isDisplayed = true
        )
    }

    /**
     * The when is exhaustive over Group.Type, so adding a type forces a badge decision here.
     * PUBLIC groups show no badge.
     */
    private fun getGroupBadge(group: Group): Int? {
        return when (group.type) {
            Group.Type.PLATFORM -> Drawables.getRes("ic_crown")
            Group.Type.PUBLIC -> null
            Group.Type.PRIVATE -> Drawables.getRes("ic_lock_closed")
        }
    }

    private fun mapTabs(
        response: LoadHomeInteractor.Response.Success
    ): List<HomeUiModel.Tab> {
        // Discover and Search are mutually exclusive and share the menu_discover label, so exactly
        // one of them appears. Tabs switched off become null and are filtered out. Example:
        // hasCatalog false and challenges disabled gives MyWork, Search, Feed, Inbox.
        return listOf(
            buildMyWorkTab(),
            buildCatalogTab().takeIf { response.company.hasCatalog },
            buildSearchTab().takeUnless { response.company.hasCatalog },
            buildFeedTab(),
            buildChallengeTab().takeIf { response.isChallengeEnabled },
            buildInboxTab(),
        )
            .filterNotNull()
    }

    private fun buildMyWorkTab() = HomeUiModel.Tab(
        id = HomeUiModel.Tab.Id.MyWork,
        name = Strings["menu_work"],
        selectedIcon = Drawables.getRes("ic_work_selected"),
        unselectedIcon = Drawables.getRes("ic_work")
    )

    private fun buildCatalogTab() = HomeUiModel.Tab(
        id = HomeUiModel.Tab.Id.Discover,
        name = Strings["menu_discover"],
        selectedIcon = Drawables.getRes("ic_discover_selected"),
        unselectedIcon = Drawables.getRes("ic_discover")
    )

    private fun buildSearchTab() = HomeUiModel.Tab(
        id = HomeUiModel.Tab.Id.Search,
        name = Strings["menu_discover"],
        selectedIcon = Drawables.getRes("ic_discover_selected"),
        unselectedIcon = Drawables.getRes("ic_discover")
    )

    private fun buildFeedTab() = HomeUiModel.Tab(
        id = HomeUiModel.Tab.Id.Feed,
        name = Strings["menu_feed"],
        selectedIcon = Drawables.getRes("ic_feed_selected"),
        unselectedIcon = Drawables.getRes("ic_feed")
    )

    private fun buildChallengeTab() = HomeUiModel.Tab(
        id = HomeUiModel.Tab.Id.Challenge,
        name = Strings["menu_challenge"],
        selectedIcon = Drawables.getRes("ic_challenge_selected"),
        unselectedIcon = Drawables.getRes("ic_challenge")
    )

    private fun buildInboxTab() = HomeUiModel.Tab(
        id = HomeUiModel.Tab.Id.Inbox,
        name = Strings["menu_inbox"],
        selectedIcon = Drawables.getRes("ic_inbox_selected"),
        unselectedIcon = Drawables.getRes("ic_inbox")
    )

    /**
     * Only content changes. Groups and tabs stay empty, and the title stays "" as in startUiModel.
     */
    fun map(error: M360Error): HomeUiModel {
        return startUiModel.copy(
            content = HomeUiModel.Content.Error(errorUiModelMapper.mapError(error))
        )
    }

    /**
     * Filtering changes only isDisplayed and leaves selection intact. The match is a
     * case-insensitive substring test, so an empty search shows every group.
     */
    fun withGroupFiltered(uiModel: HomeUiModel, search: String): HomeUiModel {
        return uiModel.copy(
            groups = uiModel.groups.map {
                it.copy(isDisplayed = it.name.contains(search, ignoreCase = true))
            }
        )
    }

    /**
     * Passing null into getContentWithGroup drops the group from the tab content. With no selected
     * group, getTitle then falls back to the "home" string.
     */
    fun withHomeSelected(uiModel: HomeUiModel): HomeUiModel {
        return uiModel
            .copy(
                groups = uiModel.groups
                    .map { it.copy(isSelected = false) },
                content = getContentWithGroup(uiModel.content, null)
            )
            .let { it.copy(title = getTitle(it)) }
    }

    /**
     * Only the group whose id equals groupId is marked selected; all other groups are cleared. The
     * content is rebuilt with the same id.
     */
    fun withGroupSelected(
        uiModel: HomeUiModel,
        groupId: Id<Group>
    ): HomeUiModel {
        return uiModel
            .copy(
                groups = uiModel.groups
                    .map { it.copy(isSelected = it.id == groupId) },
                content = getContentWithGroup(uiModel.content, groupId)
            )
            .let { it.copy(title = getTitle(it)) }
    }

    /**
     * Content is derived from the incoming model's selectedGroupId, so switching tabs keeps the
     * current group. titleId is the enum constant's name, for example "Inbox".
     */
    fun withTabSelection(uiModel: HomeUiModel, tabId: HomeUiModel.Tab.Id): HomeUiModel {
        val content = getContent(uiModel, tabId)
        return uiModel
            .copy(
                isGroupNameDisplayed = displayMenu(tabId),
                selectedTabId = tabId,
                content = content,
            )
            .let {
                it.copy(
                    title = getTitle(it),
                    titleId = tabId.name,
                )
            }
    }

    /**
     * The group name is hidden only on MyWork, whose content carries no group.
     */
    private fun displayMenu(tabId: HomeUiModel.Tab.Id): Boolean {
        return when (tabId) {
            HomeUiModel.Tab.Id.MyWork -> false
            HomeUiModel.Tab.Id.Discover -> true
            HomeUiModel.Tab.Id.Search -> true
            HomeUiModel.Tab.Id.Feed -> true
            HomeUiModel.Tab.Id.Challenge -> true
            HomeUiModel.Tab.Id.Inbox -> true
        }
    }

    /**
     * Loading shows an empty title. Error, like the group-carrying contents, falls to the else
     * branch: the selected group's name, or "home" when none is selected.
     */
    private fun getTitle(uiModel: HomeUiModel): String {
        return when (uiModel.content) {
            HomeUiModel.Content.MyWork -> Strings["menu_work"]
            HomeUiModel.Content.Loading -> ""
            else -> uiModel.selectedGroup?.name ?: Strings["home"]
        }
    }

    private fun getContent(uiModel: HomeUiModel, tabId: HomeUiModel.Tab.Id): HomeUiModel.Content {
        return when (tabId) {
            HomeUiModel.Tab.Id.MyWork -> HomeUiModel.Content.MyWork
            HomeUiModel.Tab.Id.Discover -> HomeUiModel.Content.Discover(uiModel.selectedGroupId)
            HomeUiModel.Tab.Id.Search -> HomeUiModel.Content.Search(uiModel.selectedGroupId)
            HomeUiModel.Tab.Id.Feed -> HomeUiModel.Content.Feed(uiModel.selectedGroupId)
            HomeUiModel.Tab.Id.Challenge -> HomeUiModel.Content.Challenge(uiModel.selectedGroupId)
            HomeUiModel.Tab.Id.Inbox -> HomeUiModel.Content.Inbox(uiModel.selectedGroupId)
        }
    }

    /**
     * Error and Loading are returned unchanged, and MyWork carries no group. Only the five tab
     * contents take the new id, so an error screen keeps its error when a group is picked.
     */
    private fun getContentWithGroup(
        content: HomeUiModel.Content,
        groupId: Id<Group>?
    ): HomeUiModel.Content {
        return when (content) {
            HomeUiModel.Content.MyWork -> HomeUiModel.Content.MyWork
            is HomeUiModel.Content.Discover -> HomeUiModel.Content.Discover(groupId)
            is HomeUiModel.Content.Search -> HomeUiModel.Content.Search(groupId)
            is HomeUiModel.Content.Feed -> HomeUiModel.Content.Feed(groupId)
            is HomeUiModel.Content.Challenge -> HomeUiModel.Content.Challenge(groupId)
            is HomeUiModel.Content.Inbox -> HomeUiModel.Content.Inbox(groupId)
            is HomeUiModel.Content.Error -> content
            HomeUiModel.Content.Loading -> HomeUiModel.Content.Loading
        }
    }

    /**
     * Zero and negative counts give null, meaning no badge. Example: 5 gives "5", and 12 or any
     * larger count gives "9+".
     */
    fun getBadgeText(count: Int): String? {
        return when (count) {
            in 1..9 -> "$count"
            in 10..Int.MAX_VALUE -> "9+"
            else -> null
        }
    }

    companion object {
        /**
         * This is a shared baseline model. Each map call derives a fresh model from it with copy,
         * so it starts in the Loading state with no tab selected.
         */
        val startUiModel = HomeUiModel(
            userImage = null,
            userBadge = null,
            groups = emptyList(),
            title = "",
            titleId = "",
            tabs = emptyList(),
            selectedTabId = null,
            content = HomeUiModel.Content.Loading
        )
    }
}
