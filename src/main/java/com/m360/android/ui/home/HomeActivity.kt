package com.m360.android.ui.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.lifecycle.SavedStateHandle
import com.m360.android.util.presenterInViewModel
import com.m360.android.util.presenterViewModel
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
import com.m360.mobile.util.Id
import com.m360.mobile.util.extensions.map
import com.m360.mobile.util.log.report
import com.m360.mobile.util.navigation.Navigation
import com.m360.mobile.util.toId
import org.koin.android.ext.android.getKoinScope
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

class HomeActivity :
    AppCompatActivity(),
    WithGroup {
    private val viewModel by presenterViewModel(
        { scope -> getKoinScope().get<HomePresenter> { parametersOf(scope) } },
        { savedState ->
            // Saved state wins over the intent extras
            val (tabId, groupId) = savedState.loadFromState().map { id, rawGroupId ->
                (id ?: getTabId()) to (rawGroupId?.let { Id<Group>(it) } ?: getGroupId())
            }
            start(tabId, groupId, getUnsupportedUrl())
        },
        { uiModel.collect(::saveState) },
        { navigation.collect(::navigate) }
    )
    private val presenter by lazy { viewModel.presenter }
    private val profileNavigator: ProfileNavigator by inject<ProfileNavigator> { parametersOf(this) }
    private val externalNavigator: ExternalNavigator by inject<ExternalNavigator> { parametersOf(this) }
    private val achievementsUpdatePresenter: AchievementsUpdatePresenter by presenterInViewModel(
        createPresenter = { scope -> getKoinScope().get<AchievementsUpdatePresenter> { parametersOf(scope) } },
        startPresenter = { start() }
    )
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

    override fun getGroupId(): Id<Group>? {
        // Same order as getTabId, but with no saved or intent group this returns null and no group
        // is selected.
        return viewModel.state.get<String>("argGroupId")?.toId()
            ?: this.intent.getStringExtra("argGroupId")?.toId()
    }

    private fun getTabId(): HomeUiModel.Tab.Id {
        // Lookup order is saved state, then intent extra, then MyWork, so this always returns a
        // tab.
        return viewModel.state.get<HomeUiModel.Tab.Id>(EXTRA_TAB_ID)
            ?: (this.intent.getSerializableExtra(EXTRA_TAB_ID) as HomeUiModel.Tab.Id?)
            ?: HomeUiModel.Tab.Id.MyWork
    }

    private fun getUnsupportedUrl(): String? = intent.getStringExtra(ARG_UNSUPPORTED_URL)

    private fun SavedStateHandle.loadFromState(): Pair<HomeUiModel.Tab.Id?, String?> {
        return Pair(
            get<HomeUiModel.Tab.Id>(EXTRA_TAB_ID),
            get<String>("argGroupId")
        )
    }

    fun navigate(navigation: Navigation) {
        when (navigation) {
            is ExternalNavigation.Url -> {
                externalNavigator.navigate(navigation)
            }
            else -> {
                // Only URL navigations are handled here; anything else is reported rather than
                // thrown, so the screen stays open.
                report(Error("Unexpected navigation $navigation"))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate so edge-to-edge applies to the window before content is
        // set.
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
        // onRestart runs only when coming back from stopped, e.g. after the profile screen, so the
        // badge is refreshed there and not on first launch.
        presenter.onProfileBadgePossiblyChanged()
    }

    override fun onResume() {
        super.onResume()
        // Saved state is preferred here too, so a resume after process death retries with the last
        // tab and group shown rather than the launching intent's.
        val (tabId, argGroupId) = viewModel.state.loadFromState()
        presenter.retry(
            tabId ?: getTabId(),
            argGroupId?.let { Id<Group>(it) } ?: getGroupId()
        )
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replace the stored intent first: getTabId, getGroupId and getUnsupportedUrl read
        // this.intent, so without this they would keep returning the extras of the old intent.
        this.intent = intent
        // Clear saved state before reading, because saved tabId and argGroupId take precedence
        // over intent extras and would otherwise hide the tab and group the new intent asks for.
        clearState()
        presenter.onTabSelected(getTabId())
        // The group changes only when the new intent carries one; with no group extra the current
        // selection stays as it is.
        getGroupId()?.let { presenter.onGroupSelected(it) }
    }

    /**
     * The keys match EXTRA_TAB_ID and "argGroupId", which loadFromState, getTabId and getGroupId
     * read back.
     */
    internal fun saveState(uiModel: HomeUiModel) {
        viewModel.state["tabId"] = uiModel.selectedTabId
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

        fun createIntent(
            context: Context,
            tabId: HomeUiModel.Tab.Id? = null,
            groupId: String? = null,
            clearTask: Boolean = false,
            unsupportedUrl: String? = null
        ): Intent {
            return Intent(context, HomeActivity::class.java)
                .apply {
                    // Extras are added only when given, so absent values fall through to the
                    // defaults in getTabId and getGroupId.
                    tabId?.let { putExtra(EXTRA_TAB_ID, tabId) }
                    groupId?.let { putExtra("argGroupId", it) }
                    unsupportedUrl?.let { putExtra(ARG_UNSUPPORTED_URL, it) }
                }
                .let { if (clearTask) it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK) else it }
        }
    }
}
