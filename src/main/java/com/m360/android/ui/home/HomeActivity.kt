/*
 * Hosts the app's home screen: an activity links a HomePresenter, kept in a view model, to Compose
 * code for a top bar, a tab bar, a per-tab content area and a group-picker bottom sheet. The
 * selected tab and group are taken from saved state first, then from the launching intent, then
 * from defaults. Each ui model the presenter emits is written back to saved state, and onResume
 * and onNewIntent read those values again. User input goes from the composables through
 * HomeActions into the presenter, url navigation goes to ExternalNavigator, and badge counts from
 * the MyWork and Inbox screens go back to the presenter tagged with their tab id.
 */
package com.m360.android.ui.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.compose.AndroidFragment
import androidx.lifecycle.SavedStateHandle
import com.m360.android.R
import com.m360.android.achievements.ui.update.AchievementsUpdateView
import com.m360.android.catalog.ui.discover.DiscoverScreen
import com.m360.android.challenge.ui.home.ChallengeHomeFragment
import com.m360.android.design.compose.bottomsheet.ModalBottomSheetScaffold
import com.m360.android.design.compose.placeholder.ErrorPlaceholderView
import com.m360.android.design.compose.placeholder.LoadingView
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.inbox.InboxScreen
import com.m360.android.mytrainings.ui.MyWorkScreen
import com.m360.android.search.ui.main.view.SearchFragment
import com.m360.android.ui.feed.main.view.MainFeedFragment
import com.m360.android.ui.home.group.HomeGroupImage
import com.m360.android.user.ui.image.UserPortraitView
import com.m360.android.util.extensions.accessibilityId
import com.m360.android.util.presenterInViewModel
import com.m360.android.util.presenterViewModel
import com.m360.android.util.ui.TopBar
import com.m360.android.view.mergeAndOverrideSemantics
import com.m360.mobile.achievements.ui.update.AchievementsUpdateUiModel
import com.m360.mobile.achievements.ui.update.presenter.AchievementsUpdatePresenter
import com.m360.mobile.deeplink.navigation.ExternalNavigation
import com.m360.mobile.deeplink.navigation.ExternalNavigator
import com.m360.mobile.group.core.entity.Group
import com.m360.mobile.group.ui.WithGroup
import com.m360.mobile.home.ui.HomeActions
import com.m360.mobile.home.ui.HomePresenter
import com.m360.mobile.home.ui.HomeUiModel
import com.m360.mobile.profile.navigation.MyProfileNavigation
import com.m360.mobile.profile.navigation.ProfileNavigator
import com.m360.mobile.user.ui.image.UserPortrait
import com.m360.mobile.util.Id
import com.m360.mobile.util.extensions.map
import com.m360.mobile.util.log.report
import com.m360.mobile.util.navigation.Navigation
import com.m360.mobile.util.toId
import org.koin.android.ext.android.getKoinScope
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

/**
 * Implements WithGroup through getGroupId, so the current group can be read from this activity.
 */
class HomeActivity :
    AppCompatActivity(),
    WithGroup {
    /**
     * The four lambdas build the presenter in a Koin scope, start it, save each emitted ui model
     * through saveState and send each navigation event to navigate. The start lambda prefers saved
     * values and falls back per value. For example, with a saved tab of Inbox, no saved group and
     * an intent group "g1", it starts on Inbox with group "g1".
     */
    private val viewModel by presenterViewModel(
        { scope -> getKoinScope().get<HomePresenter> { parametersOf(scope) } },
        { savedState ->
            // Saved state wins over the intent extras
            val (tabId, groupId) = savedState.loadFromState().map { id, rawGroupId ->
                (id ?: getTabId()) to (rawGroupId?.let { Id<Group>(it) } ?: getGroupId())
            }
            // The unsupported url comes only from the intent and is never saved, so a restored
            // start gets it again only if the intent still carries it.
            start(tabId, groupId, getUnsupportedUrl())
        },
        { uiModel.collect(::saveState) },
        { navigation.collect(::navigate) }
    )
    /**
     * Lazy, so the view model is first touched when the presenter is first used, in onCreate's
     * content or in a lifecycle callback.
     */
    private val presenter by lazy { viewModel.presenter }
    /**
     * Koin's inject is lazy, so each navigator is built with this activity as its parameter on
     * first use.
     */
    private val profileNavigator: ProfileNavigator by inject<ProfileNavigator> { parametersOf(this) }
    private val externalNavigator: ExternalNavigator by inject<ExternalNavigator> { parametersOf(this) }
    /**
     * Gets its own presenter in a view model, started with no arguments; its ui model feeds the
     * achievements overlay.
     */
    private val achievementsUpdatePresenter: AchievementsUpdatePresenter by presenterInViewModel(
        createPresenter = { scope -> getKoinScope().get<AchievementsUpdatePresenter> { parametersOf(scope) } },
        startPresenter = { start() }
    )
    /**
     * The arguments are positional, so their order must match the HomeActions parameter order.
     * Only the user image callback is handled by this activity rather than the presenter. The
     * method references bind to the presenter when this lazy value is first read.
     */
    private val actions by lazy {
        HomeActions(
            presenter::onGroupSearchChange,
            presenter::onHomeSelected,
            presenter::onGroupSelected,
            presenter::onOpenGroupMenu,
            presenter::onCloseGroupMenu,
            ::onUserImageSelected,
            presenter::onTabSelected,
            presenter::retry
        )
    }

    /**
     * Saved state wins over the intent extra. After saveState has stored a group, that group is
     * returned even if the intent names another one.
     */
    override fun getGroupId(): Id<Group>? {
        return viewModel.state.get<String>("argGroupId")?.toId()
            ?: this.intent.getStringExtra("argGroupId")?.toId()
    }

    private fun getTabId(): HomeUiModel.Tab.Id {
        // Same precedence as getGroupId, ending with MyWork when neither source has a tab. The
        // intent extra, when present, must be a HomeUiModel.Tab.Id, or the cast fails.
        return viewModel.state.get<HomeUiModel.Tab.Id>(EXTRA_TAB_ID)
            ?: (this.intent.getSerializableExtra(EXTRA_TAB_ID) as HomeUiModel.Tab.Id?)
            ?: HomeUiModel.Tab.Id.MyWork
    }

    private fun getUnsupportedUrl(): String? = intent.getStringExtra(ARG_UNSUPPORTED_URL)

    /**
     * Returns the raw saved values with no fallback; a null half means that value was never saved
     * or was cleared.
     */
    private fun SavedStateHandle.loadFromState(): Pair<HomeUiModel.Tab.Id?, String?> {
        return Pair(
            get<HomeUiModel.Tab.Id>(EXTRA_TAB_ID),
            get<String>("argGroupId")
        )
    }

    /**
     * Only external url navigation is handled; any other navigation is reported as an error and
     * otherwise ignored.
     */
    fun navigate(navigation: Navigation) {
        when (navigation) {
            is ExternalNavigation.Url -> {
                externalNavigator.navigate(navigation)
            }
            else -> {
                report(Error("Unexpected navigation $navigation"))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Edge-to-edge is enabled before super.onCreate so the window is set up before any content
        // is attached.
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        setContent {
            val uiModel = presenter.uiModel.collectAsState()
            HomeScreen(
                uiModel,
                actions,
                remember(presenter) { presenter::onBadgeUpdate },
                achievementsUpdatePresenter.uiModel.collectAsState(null)
            )
        }
    }

    override fun onRestart() {
        super.onRestart()
        // onRestart runs only when the activity returns after being stopped, never on first
        // creation, so the badge is refreshed only on returns.
        presenter.onProfileBadgePossiblyChanged()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first. It reapplies the saved tab and group, or the
        // intent's values when nothing is saved.
        val (tabId, argGroupId) = viewModel.state.loadFromState()
        presenter.retry(
            tabId ?: getTabId(),
            argGroupId?.let { Id<Group>(it) } ?: getGroupId()
        )
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The new intent replaces the old one, so getTabId and getGroupId read its extras.
        this.intent = intent
        // Must come before getTabId and getGroupId; otherwise the saved values would win over the
        // new intent.
        clearState()
        presenter.onTabSelected(getTabId())
        // The group is changed only when the new intent names one; otherwise the presenter keeps
        // its current group.
        getGroupId()?.let { presenter.onGroupSelected(it) }
    }

    internal fun saveState(uiModel: HomeUiModel) {
        // The literal "tabId" must stay equal to EXTRA_TAB_ID, because loadFromState and getTabId
        // read it under that constant.
        viewModel.state["tabId"] = uiModel.selectedTabId
        // A null group is stored as null, so later reads fall back to the intent's group.
        viewModel.state["argGroupId"] = uiModel.selectedGroupId?.raw
    }

    private fun clearState() {
        viewModel.state["tabId"] = null
        viewModel.state["argGroupId"] = null
    }

    internal fun onUserImageSelected() {
        profileNavigator.navigate(MyProfileNavigation)
    }

    companion object {
        private const val EXTRA_TAB_ID = "tabId"
        private const val ARG_UNSUPPORTED_URL = "unsupportedUrl"

        /**
         * Extras are added only for non-null arguments. createIntent(context, clearTask = true)
         * gives an intent with no extras, so the screen opens on MyWork.
         */
        fun createIntent(
            context: Context,
            tabId: HomeUiModel.Tab.Id? = null,
            groupId: String? = null,
            clearTask: Boolean = false,
            unsupportedUrl: String? = null
        ): Intent {
            return Intent(context, HomeActivity::class.java)
                .apply {
                    tabId?.let { putExtra(EXTRA_TAB_ID, tabId) }
                    groupId?.let { putExtra("argGroupId", it) }
                    unsupportedUrl?.let { putExtra(ARG_UNSUPPORTED_URL, it) }
                }
                .let { if (clearTask) it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK) else it }
        }
    }
}

/**
 * The sheet's visibility and the search text are local Compose state shared by the sheet, the main
 * content and the back handler. The presenter only hears of opening and closing through
 * HomeActions.
 */
@Composable
internal fun HomeScreen(
    uiModel: State<HomeUiModel>,
    actions: HomeActions,
    onBadgeUpdate: (HomeUiModel.Tab.Id, Int) -> Unit,
    achievementsUiModel: State<AchievementsUpdateUiModel?>,
) {
    val coroutineScope = rememberCoroutineScope()
    val isGroupModalDisplayed = remember { mutableStateOf(false) }
    val groupSearch = remember { mutableStateOf("") }
    val focusManager = LocalFocusManager.current

    // Active only while the sheet is shown, so Back otherwise goes to the activity. It only hides
    // the sheet; dismissGroupMenu is the path that also resets the search and calls
    // onCloseGroupMenu.
    BackHandler(enabled = isGroupModalDisplayed.value) {
        isGroupModalDisplayed.value = false
    }

    M360Theme {
        ModalBottomSheetScaffold(
            sheetContent = {
                GroupSearchSheetContent(
                    groupSearch,
                    uiModel,
                    focusManager,
                    actions,
                    isGroupModalDisplayed,
                )
            },
            onDismissRequest = { dismissGroupMenu(focusManager, groupSearch, isGroupModalDisplayed, actions) },
            isVisible = isGroupModalDisplayed.value,
            content = {
                HomeSheetContent(uiModel, coroutineScope, actions, isGroupModalDisplayed, onBadgeUpdate, achievementsUiModel)
            },
        )
    }
}

/**
 * Focus is cleared first, then the sheet is hidden and the search text reset so the next opening
 * starts empty. Last, the presenter is told the menu closed.
 */
private fun dismissGroupMenu(
    focusManager: FocusManager,
    groupSearch: MutableState<String>,
    isGroupModalDisplayed: MutableState<Boolean>,
    actions: HomeActions,
) {
    focusManager.clearFocus()
    isGroupModalDisplayed.value = false
    groupSearch.value = ""
    actions.onCloseGroupMenu()
}

@Composable
internal fun HomeTopBar(
    title: String,
    titleId: String,
    group: HomeUiModel.Group?,
    userImage: UserPortrait,
    userBadge: String?,
    isGroupNameDisplayed: Boolean,
    onGroupMenuTap: () -> Unit,
    onUserImageTap: () -> Unit,
) {
    // The three slots are mutually exclusive for the title. The centered text appears only without
    // the group row, and the group row, which shows the same title, appears only when
    // isGroupNameDisplayed is true.
    TopBar(
        Modifier
            .background(M360Theme.colors.backgroundWhite)
            .fillMaxWidth()
            .height(56.dp),
        {
            if (!isGroupNameDisplayed) {
                Text(
                    text = title,
                    modifier = Modifier
                        .accessibilityId(titleId)
                        .semantics { heading() },
                    textAlign = TextAlign.Center,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = M360Theme.typography.smallTitle,
                )
            }
        },
        {
            if (isGroupNameDisplayed) {
                Row(
                    modifier = Modifier
                        .padding(start = 16.dp)
                        .clickable(onClick = onGroupMenuTap),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    HomeGroupImage(
                        image = group?.logo,
                        main = group == null,
                        modifier = Modifier.size(32.dp),
                    )
                    Text(
                        text = title,
                        modifier = Modifier
                            .accessibilityId(titleId)
                            .weight(1f, fill = false),
                        color = M360Theme.colors.foregroundNeutralHover,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = M360Theme.typography.label,
                    )
                    Icon(
                        painter = painterResource(R.drawable.ic_chevron_bottom),
                        contentDescription = stringResource(R.string.groups),
                        modifier = Modifier
                            .size(20.dp)
                            .accessibilityId("groupsMenu"),
                        tint = M360Theme.colors.foregroundNeutralSubtle,
                    )
                }
            }
        },
        {
            UserImage(userImage, userBadge, onUserImageTap)
        },
    )
}

@Composable
private fun UserImage(portrait: UserPortrait, badge: String?, onUserImageTap: () -> Unit) {
    // The badge sits on the Box's top-right edge, 4dp in. The portrait ends 12dp in, so the 16dp
    // circle covers 4 to 20dp from the right and overlaps the portrait's top-right by 8dp.
    Box(Modifier.accessibilityId("Profile")) {
        UserPortraitView(
            image = portrait,
            contentDescription = stringResource(R.string.menu_profile),
            modifier = Modifier
                .padding(start = 32.dp, end = 12.dp)
                .size(32.dp)
                .clickable(
                    indication = ripple(bounded = false),
                    interactionSource = remember { MutableInteractionSource() },
                    onClick = onUserImageTap,
                ),
        )
        badge?.let {
            Badge(
                it,
                Modifier
                    .align(Alignment.TopEnd)
                    .padding(end = 4.dp)
                    .size(16.dp)
                    .accessibilityId("profileBadge_$it"),
            )
        }
    }
}

@Composable
internal fun NavigationBar(
    tabs: List<HomeUiModel.Tab>,
    currentTab: HomeUiModel.Tab.Id,
    onTabTap: (HomeUiModel.Tab.Id) -> Unit,
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // 0.5 dp top border
        Spacer(
            Modifier
                .height(.5.dp)
                .fillMaxWidth()
                .background(M360Theme.colors.borderNeutralDefault),
        )

        Row(
            modifier = Modifier.background(M360Theme.colors.backgroundSurfaceDefault),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top,
        ) {
            // Each tab gets weight 1 and therefore an equal share of the width. The tab whose id
            // equals currentTab gets the highlight color for both icon and label.
            for (tab in tabs) {
                val highlightColor =
                    if (tab.id == currentTab)
                        M360Theme.colors.highlight
                    else
                        M360Theme.colors.tabBarUnselected
                TabItem(
                    tab,
                    highlightColor,
                    currentTab,
                    Modifier
                        .weight(1f)
                        .clickable(
                            indication = null,
                            interactionSource = remember { MutableInteractionSource() },
                            role = Role.Tab,
                            onClick = { onTabTap(tab.id) },
                        ),
                )
            }
        }
    }
}

@Composable
private fun TabItem(
    tab: HomeUiModel.Tab,
    highlightColor: Color,
    currentTab: HomeUiModel.Tab.Id,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier
            .padding(horizontal = 4.dp)
            .mergeAndOverrideSemantics {
                contentDescription = tab.name
                testTag = tab.id.name
            },
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        TabIcon(tab, highlightColor, currentTab)
        Text(
            text = tab.name,
            modifier = Modifier.padding(bottom = 4.dp),
            color = highlightColor,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = M360Theme.typography.smallCaption,
        )
    }
}

@Composable
private fun TabIcon(tab: HomeUiModel.Tab, highlightColor: Color, currentTab: HomeUiModel.Tab.Id) {
    Box(Modifier.fillMaxWidth()) {
        Icon(
            painter = painterResource(if (tab.id == currentTab) tab.selectedIcon else tab.unselectedIcon),
            contentDescription = tab.name,
            modifier = Modifier.align(Alignment.Center).padding(top = 4.dp).size(20.dp),
            tint = highlightColor,
        )
        tab.badge?.let { badge ->
            Badge(badge, modifier = Modifier.align(Alignment.TopCenter).padding(start = 16.dp, top = 2.dp).size(16.dp))
        }
    }
}

@Composable
private fun Badge(badge: String, modifier: Modifier = Modifier) {
    // The caller's modifier comes first, so the circle is drawn only inside the final size, after
    // any padding the caller added.
    Box(modifier.background(M360Theme.colors.badge, CircleShape)) {
        Text(
            text = badge,
            modifier = Modifier.align(Alignment.Center),
            color = M360Theme.colors.onBadge,
            style = M360Theme.typography.smallCaption,
        )
    }
}

@Composable
internal fun Content(
    boxScope: BoxScope,
    content: HomeUiModel.Content,
    onBadgeUpdate: (HomeUiModel.Tab.Id, Int) -> Unit,
    onRetry: () -> Unit,
    onExploreLearningTap: () -> Unit,
) {
    // Each content variant maps to one screen. with(boxScope) is needed because align is only
    // available inside BoxScope, which this function does not receive as a receiver.
    when (content) {
        HomeUiModel.Content.Loading -> {
            LoadingView(with(boxScope) { Modifier.align(Alignment.Center) })
        }
        is HomeUiModel.Content.Error -> {
            ErrorPlaceholderView(
                content.error,
                onRetry = onRetry,
                modifier = with(boxScope) { Modifier.align(Alignment.Center) },
            )
        }
        HomeUiModel.Content.MyWork -> {
            MyWorkScreen(
                Modifier
                    .fillMaxSize()
                    .background(M360Theme.colors.backgroundSurfaceDefault),
                remember(onBadgeUpdate) {
                    { badgeCount -> onBadgeUpdate(HomeUiModel.Tab.Id.MyWork, badgeCount) }
                },
            )
        }
        is HomeUiModel.Content.Discover -> {
            // Keying by group id replaces the whole subtree when the group changes, so the screen
            // starts afresh instead of keeping state from the previous group.
            key(content.groupId) {
                DiscoverScreen(
                    content.groupId,
                    onExploreLearningTap,
                    Modifier
                        .fillMaxSize()
                        .background(M360Theme.colors.backgroundSurfaceDefault),
                )
            }
        }
        is HomeUiModel.Content.Search -> {
            // Search has no group and no key, so the fragment persists across group changes.
            AndroidFragment<SearchFragment>(
                Modifier.fillMaxSize(),
            )
        }
        is HomeUiModel.Content.Feed -> {
            // Under a new key a new fragment is composed, so it receives the new group's
            // arguments.
            key(content.groupId) {
                AndroidFragment<MainFeedFragment>(
                    Modifier.fillMaxSize(),
                    arguments = WithGroup.arguments(content.groupId),
                )
            }
        }
        is HomeUiModel.Content.Challenge -> {
            key(content.groupId) {
                AndroidFragment<ChallengeHomeFragment>(
                    Modifier.fillMaxSize(),
                    arguments = WithGroup.arguments(content.groupId),
                )
            }
        }
        is HomeUiModel.Content.Inbox -> {
            // Unlike Discover, Feed and Challenge, Inbox is not keyed; the group id is passed as a
            // plain parameter, and badge counts are tagged with the Inbox tab.
            InboxScreen(
                content.groupId,
                Modifier.fillMaxSize(),
                remember(onBadgeUpdate) {
                    { badgeCount -> onBadgeUpdate(HomeUiModel.Tab.Id.Inbox, badgeCount) }
                },
            )
        }
    }
}

@Composable
fun AchievementsView(
    uiModel: State<AchievementsUpdateUiModel?>,
    modifier: Modifier = Modifier,
) {
    // The view is created once by factory. Because update reads uiModel.value, it runs again
    // whenever that state changes and pushes the new model, which may be null, to the view.
    AndroidView(
        factory = { context -> AchievementsUpdateView(context) },
        modifier = modifier,
        update = { view -> view.setUiModel(uiModel.value) },
    )
}

@Preview
@Composable
fun HomeTopBarPreview() {
    M360Theme {
        // isGroupNameDisplayed is false, so this preview shows the centered title with a "1"
        // profile badge and no group row.
        HomeTopBar(
            title = "Compliance - EMEA for many groups",
            titleId = "homeTitle",
            group = null,
            userImage = UserPortrait.DefaultPortrait,
            userBadge = "1",
            isGroupNameDisplayed = false,
            onGroupMenuTap = {},
            onUserImageTap = {},
        )
    }
}
