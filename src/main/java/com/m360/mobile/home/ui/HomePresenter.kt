/*
 * Drives the home screen by loading the home data, mapping it into a HomeUiModel held in a state
 * flow, and then fetching three badge counts in parallel coroutines that each patch that model.
 * Every coroutine runs in the injected scope, because the presenter delegates CoroutineScope to
 * it. The selected tab and group are kept in fields so that retries and later mapping reuse them.
 * Either start or retry must run first, since the tab field is lateinit. User actions update the
 * model through the mapper and log analytics, and an unsupported URL is sent out once as an
 * external navigation event.
 */
package com.m360.mobile.home.ui

import com.m360.mobile.analytics.core.boundary.AnalyticsManager
import com.m360.mobile.deeplink.navigation.ExternalNavigation
import com.m360.mobile.group.core.entity.Group
import com.m360.mobile.home.core.interactor.LoadHomeInteractor
import com.m360.mobile.inbox.core.interactor.GetInboxStatsInteractor
import com.m360.mobile.mytrainings.core.interactor.GetMyWorkInteractor
import com.m360.mobile.mytrainings.core.interactor.helper.RefreshMode
import com.m360.mobile.util.Id
import com.m360.mobile.util.coroutines.KmpStateFlow
import com.m360.mobile.util.navigation.Navigation
import com.m360.mobile.validations.core.interactor.GetUserNotificationsInteractor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class HomePresenter(
    private val scope: CoroutineScope,
    private val uiModelMapper: HomeUiModelMapper,
    private val loadHomeInteractor: LoadHomeInteractor,
    private val getUserNotificationsInteractor: GetUserNotificationsInteractor,
    private val getMyWorkInteractor: GetMyWorkInteractor,
    private val getInboxStatsInteractor: GetInboxStatsInteractor,
    private val analytics: AnalyticsManager,
) : CoroutineScope by scope {
    private var selectedGroupId: Id<Group>? = null
    /**
     * Reading this before start or retry has set it throws UninitializedPropertyAccessException,
     * for example from retryWithCurrentTabAndGroupId or a loadHome result.
     */
    private lateinit var selectedTabId: HomeUiModel.Tab.Id

    private val _uiModel = MutableStateFlow(HomeUiModelMapper.startUiModel)
    val uiModel: KmpStateFlow<HomeUiModel> = KmpStateFlow(_uiModel)

    /**
     * With no replay buffer, an event emitted before a collector subscribes is dropped: the
     * screen's bindings listen before the presenter starts.
     */
    private val _navigation = MutableSharedFlow<Navigation>()
    val navigation: SharedFlow<Navigation> = _navigation

    fun start(
        tabId: HomeUiModel.Tab.Id = HomeUiModel.Tab.Id.MyWork,
        groupId: Id<Group>? = null,
        unsupportedUrl: String? = null,
    ) {
        selectedTabId = tabId
        selectedGroupId = groupId
        if (unsupportedUrl != null) handleUnsupportedUrl(unsupportedUrl)
        loadHome()
    }

    fun retry(
        tabId: HomeUiModel.Tab.Id = HomeUiModel.Tab.Id.MyWork,
        groupId: Id<Group>? = null,
    ) {
        selectedTabId = tabId
        selectedGroupId = groupId
        // Only retry switches the content to Loading, since start relies on the initial
        // startUiModel.
        _uiModel.update { it.copy(content = HomeUiModel.Content.Loading) }
        loadHome()
    }

    fun retryWithCurrentTabAndGroupId() {
        retry(selectedTabId, selectedGroupId)
    }

    private fun loadHome() = launch {
        when (val response = loadHomeInteractor.execute()) {
            is LoadHomeInteractor.Response.Success -> {
                // A plain assignment replaces the whole model, so any badge text set before this
                // point is lost until loadBadges runs again.
                _uiModel.value = uiModelMapper.map(response, selectedTabId, selectedGroupId)
                analytics.logEvent(analytics.createChangeAppEvent(getChangeAppHash(selectedTabId)))
                // Badges load only after a successful map, because updateTabBadge maps over
                // model.tabs and loadInboxBadge reads the group from the model, and both would
                // find nothing useful earlier.
                loadBadges()
            }

            is LoadHomeInteractor.Response.Failure -> {
                _uiModel.value = uiModelMapper.map(response.error)
            }
        }
    }

    /**
     * Each badge gets its own coroutine so a slow call does not hold back the others, and each
     * applies its change through update so the three patches do not overwrite one another.
     */
    private fun loadBadges() {
        launch { loadProfileBadge() }
        launch { loadMyWorkBadge() }
        launch { loadInboxBadge() }
    }

    fun onProfileBadgePossiblyChanged() {
        launch { loadProfileBadge() }
    }

    private suspend fun loadProfileBadge() {
        val response = getUserNotificationsInteractor.execute()
        // On any other response the badge keeps its previous text.
        if (response is GetUserNotificationsInteractor.Response.Success) {
            _uiModel.update { it.copy(userBadge = uiModelMapper.getBadgeText(response.totalCount)) }
        }
    }

    private suspend fun loadMyWorkBadge() {
        val response = getMyWorkInteractor.execute(RefreshMode.Online)
        if (response is GetMyWorkInteractor.Response.Success) {
            // The MyWork badge counts assigned trainings, so a list of 3 ids shows the mapper's
            // text for 3.
            updateTabBadge(HomeUiModel.Tab.Id.MyWork, response.myWork.assignedTrainingIds.size)
        }
    }

    private suspend fun loadInboxBadge() {
        // The group comes from the current model rather than the selectedGroupId field, so it
        // matches what the mapper last selected.
        val response = getInboxStatsInteractor.execute(_uiModel.value.selectedGroupId)
        if (response is GetInboxStatsInteractor.Response.Success) {
            updateTabBadge(HomeUiModel.Tab.Id.Inbox, response.stats.unread)
        }
    }

    fun onOpenGroupMenu() {
        analytics.logEvent("mobile - select group")
    }

    fun onCloseGroupMenu() {
        _uiModel.update { uiModelMapper.withGroupFiltered(it, "") }
    }

    fun onGroupSearchChange(search: String) {
        _uiModel.update { uiModelMapper.withGroupFiltered(it, search) }
    }

    fun onHomeSelected() {
        selectedGroupId = null
        _uiModel.update { uiModelMapper.withHomeSelected(it) }
        launch { loadInboxBadge() }
    }

    fun onGroupSelected(groupId: Id<Group>) {
        selectedGroupId = groupId
        // Before home has loaded, the id is only stored, and the next successful loadHome passes
        // it to the mapper.
        if (_uiModel.value.groups.isEmpty()) return
        _uiModel.update { uiModelMapper.withGroupSelected(it, groupId) }
        launch { loadInboxBadge() }
    }

    fun onTabSelected(tabId: HomeUiModel.Tab.Id) {
        selectedTabId = tabId
        // As with groups, an empty tab list means the id is only remembered for the next mapping
        // and no analytics event is logged.
        if (_uiModel.value.tabs.isEmpty()) return
        _uiModel.update { uiModelMapper.withTabSelection(it, tabId) }
        analytics.logEvent(analytics.createChangeAppEvent(getChangeAppHash(tabId)))
    }

    /**
     * The when is exhaustive, so a new tab id will not compile until it is given a hash here; for
     * example, Feed logs "home".
     */
    private fun getChangeAppHash(tabId: HomeUiModel.Tab.Id) = when (tabId) {
        HomeUiModel.Tab.Id.MyWork -> "profile/workspace"
        HomeUiModel.Tab.Id.Discover -> "catalog"
        HomeUiModel.Tab.Id.Search -> "search"
        HomeUiModel.Tab.Id.Feed -> "home"
        HomeUiModel.Tab.Id.Challenge -> "challenge"
        HomeUiModel.Tab.Id.Inbox -> "inbox"
    }

    fun onBadgeUpdate(tabId: HomeUiModel.Tab.Id, count: Int) {
        updateTabBadge(tabId, count)
    }

    private fun updateTabBadge(tabId: HomeUiModel.Tab.Id, count: Int) {
        // Tabs whose id does not match stay as they are, and with no tabs loaded the call changes
        // nothing.
        _uiModel.update { model ->
            model.copy(
                tabs = model.tabs.map { tab ->
                    if (tab.id == tabId) tab.copy(badge = uiModelMapper.getBadgeText(count)) else tab
                },
            )
        }
    }

    private fun handleUnsupportedUrl(unsupportedUrl: String) {
        // The emit call suspends, so it runs in its own coroutine, which lets the non-suspending
        // start go on to loadHome.
        launch {
            _navigation.emit(ExternalNavigation.Url(unsupportedUrl))
        }
    }
}
