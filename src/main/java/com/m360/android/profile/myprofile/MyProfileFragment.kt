/*
 * Shows a user's profile screen as Compose content inside a fragment, driven by a
 * MyProfilePresenter that is kept in a view model. The fragment collects the presenter's uiModel
 * as Compose state. It passes that state to MyProfileView along with click lambdas that call back
 * into the presenter. MyProfileView stacks a header, an achievements summary and a menu, with an
 * edit button on top. The presenter's navigation events come back through navigate(), which maps
 * each MyProfileNavigation case onto an injected navigator, an activity start or the edit-profile
 * launcher. A successful edit result makes the presenter reload the profile.
 */
package com.m360.android.profile.myprofile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment.Companion.CenterHorizontally
import androidx.compose.ui.Alignment.Companion.TopEnd
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.m360.android.achievements.ui.list.AchievementsActivity
import com.m360.android.achievements.ui.summary.AchievementsSummaryView
import com.m360.android.design.compose.placeholder.LoadingView
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.design.list.ListItemView
import com.m360.android.profile.R
import com.m360.android.profile.UserHeaderView
import com.m360.android.profile.edit.view.EditProfileActivityResultContract
import com.m360.android.util.extensions.accessibilityId
import com.m360.android.util.presenterInViewModel
import com.m360.mobile.achievements.ui.summary.model.AchievementsSummaryUiModel
import com.m360.mobile.certificate.navigation.CertificateNavigation
import com.m360.mobile.certificate.navigation.CertificateNavigator
import com.m360.mobile.dashboard.navigation.MySessionsNavigator
import com.m360.mobile.deeplink.navigation.ExternalNavigation
import com.m360.mobile.deeplink.navigation.ExternalNavigator
import com.m360.mobile.externallink.navigation.ExternalLinkNavigator
import com.m360.mobile.externalplugin.navigation.ExternalPluginNavigator
import com.m360.mobile.feed.navigation.UserFeedNavigation
import com.m360.mobile.feed.navigation.UserFeedNavigator
import com.m360.mobile.history.navigation.HistoryNavigation
import com.m360.mobile.history.navigation.HistoryNavigator
import com.m360.mobile.mygroups.navigation.MyGroupsNavigation
import com.m360.mobile.mygroups.navigation.MyGroupsNavigator
import com.m360.mobile.profile.ui.UserHeaderUiModel
import com.m360.mobile.profile.ui.myprofile.model.MyProfileNavigation
import com.m360.mobile.profile.ui.myprofile.model.MyProfileUiModel
import com.m360.mobile.profile.ui.myprofile.model.MyProfileUiModel.MenuItem
import com.m360.mobile.profile.ui.myprofile.model.MyProfileUiModel.MenuItem.Id
import com.m360.mobile.profile.ui.myprofile.model.MyProfileUiModel.UserUiModel
import com.m360.mobile.profile.ui.myprofile.presenter.MyProfilePresenter
import com.m360.mobile.usersettings.navigation.UserSettingsNavigation
import com.m360.mobile.usersettings.navigation.UserSettingsNavigator
import com.m360.mobile.validations.navigation.ValidationsNavigation
import com.m360.mobile.validations.navigation.ValidationsNavigator
import com.m360.mobile.validations.ui.CorrectionsNavigation
import com.m360.mobile.validations.ui.CorrectionsNavigator
import org.koin.android.ext.android.getKoinScope
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

internal class MyProfileFragment : Fragment() {

    /**
     * Koin resolves each navigator lazily on first use, passing the host activity or context as
     * its parameter. They must therefore only be touched while the fragment is attached, because
     * requireActivity() and requireContext() throw otherwise.
     */
    private val externalNavigator: ExternalNavigator by inject { parametersOf(requireActivity()) }
    private val mySessionsNavigator: MySessionsNavigator by inject { parametersOf(requireContext()) }
    private val externalLinkNavigator: ExternalLinkNavigator by inject { parametersOf(requireContext()) }
    private val certificateNavigator: CertificateNavigator by inject { parametersOf(requireContext()) }
    private val userFeedNavigator: UserFeedNavigator by inject { parametersOf(requireContext()) }
    private val myGroupsNavigator: MyGroupsNavigator by inject { parametersOf(requireContext()) }
    private val settingsNavigator: UserSettingsNavigator by inject { parametersOf(requireContext()) }
    private val historyNavigator: HistoryNavigator by inject { parametersOf(requireContext()) }
    private val validationsNavigator: ValidationsNavigator by inject { parametersOf(requireContext()) }
    private val correctionsNavigator: CorrectionsNavigator by inject { parametersOf(requireContext()) }

    /**
     * The launcher is registered as a property initializer, which runs when the fragment is
     * constructed, before it is created as the Fragment result API requires. Only a true result
     * triggers refreshProfile(); any other result leaves the shown profile unchanged.
     */
    private val editProfileNavigator: ActivityResultLauncher<Unit> = registerForActivityResult(EditProfileActivityResultContract) {
        if (it) {
            presenter.refreshProfile()
        }
    }
    private val externalPluginNavigator: ExternalPluginNavigator by inject { parametersOf(requireContext()) }

    // The presenter lives in a view model; its navigation events are forwarded to navigate() while bound.
    private val presenter: MyProfilePresenter by presenterInViewModel(
        createPresenter = { coroutineScope -> getKoinScope().get<MyProfilePresenter> { parametersOf(coroutineScope) } },
        startPresenter = { start() },
        bind = {
        navigation.collect { navigate(it) }
    })

    /**
     * A new ComposeView is built for each view creation. Each callback is wrapped in remember
     * keyed on the presenter, so the same lambda instances are reused across recompositions and
     * MyProfileView's parameters stay stable. Arguments go by position: the Twitter click becomes
     * onHeaderClick, the LinkedIn click becomes onHeaderAction, and the achievement click forwards
     * its Int to onAchievementClick.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).apply {
            setContent {
                M360Theme {
                    MyProfileView(
                        presenter.uiModel.collectAsState(),
                        remember(presenter) { { presenter.onEditClick() } },
                        remember(presenter) { { presenter.onTwitterClick() } },
                        remember(presenter) { { presenter.onLinkedInClick() } },
                        remember(presenter) { { presenter.onAchievementClick(it) } },
                        remember(presenter) { { presenter.onAchievementsClick() } },
                        remember(presenter) { presenter::onAchievementsRetry },
                        remember(presenter) { presenter::onMenuItemClick },
                    )
                }
            }
        }
    }

    /**
     * Cases declared with "is" carry a payload (user id, position or url) that is unwrapped here.
     * The other cases are singletons that only pick a destination.
     */
    private fun navigate(navigation: MyProfileNavigation) {
        when (navigation) {
            is MyProfileNavigation.Achievements -> startActivity(
                AchievementsActivity.createIntent(
                    requireContext(),
                    navigation.userId.raw,
                    navigation.position,
                ),
            )
            MyProfileNavigation.Certificates -> certificateNavigator.navigate(CertificateNavigation.AllCertificationSummaries)
            // Edit goes through the result launcher rather than a plain activity start, so that
            // its result can trigger the refresh registered above.
            MyProfileNavigation.EditProfile -> editProfileNavigator.launch(Unit)
            MyProfileNavigation.ExternalLinks -> externalLinkNavigator.navigateToExternalLinks()
            is MyProfileNavigation.ExternalUrl -> externalNavigator.navigate(ExternalNavigation.Url(navigation.url))
            is MyProfileNavigation.Feed -> userFeedNavigator.navigate(UserFeedNavigation(navigation.userId.raw))
            MyProfileNavigation.MyGroups -> myGroupsNavigator.navigate(MyGroupsNavigation.MyGroups)
            MyProfileNavigation.MySessions -> mySessionsNavigator.navigateToMySessions()
            is MyProfileNavigation.MyClassrooms -> externalPluginNavigator.navigateToExternalPlugin(navigation.url)
            MyProfileNavigation.Settings -> settingsNavigator.navigate(UserSettingsNavigation)
            MyProfileNavigation.TrainingHistory -> historyNavigator.navigate(HistoryNavigation)
            MyProfileNavigation.Validations -> validationsNavigator.navigate(ValidationsNavigation.List)
            MyProfileNavigation.Corrections -> correctionsNavigator.navigate(CorrectionsNavigation.Corrections)
        }
    }

    /**
     * No arguments or bundle are needed, since all screen data comes from the presenter.
     */
    companion object {
        fun newInstance() = MyProfileFragment()
    }
}

/**
 * Takes a State rather than a plain value, so every state.value read below happens inside this
 * composable and a new uiModel recomposes it. The Box draws the edit button over the scrolling
 * column.
 */
@Composable
private fun MyProfileView(
    state: State<MyProfileUiModel>,
    onEditClick: () -> Unit,
    onHeaderClick: () -> Unit,
    onHeaderAction: () -> Unit,
    onAchievementClick: (Int) -> Unit,
    onAchievementsClick: () -> Unit,
    onAchievementsAction: () -> Unit,
    onMenuItemClick: (Id) -> Unit
) {
    val scrollState = rememberScrollState()
    Box {
        Column(modifier = Modifier.verticalScroll(scrollState)) {
            // The header receives null unless the user model is Content. Because the header's
            // update step skips null, a Loading user leaves the header view showing whatever it
            // last displayed, or nothing on first composition.
            UserHeader(
                (state.value.user as? UserUiModel.Content)?.header,
                onHeaderClick,
                onHeaderAction
            )
            AchievementsSummaryView(
                state.value.achievements,
                onAchievementClick,
                onAchievementsClick,
                onAchievementsAction
            )
            // The spinner appears only when the menu is empty and achievements are not Loading.
            // Traced: an empty menu with Content achievements shows the spinner; an empty menu
            // with Loading achievements runs MenuView with no rows, leaving just the bottom
            // spacer; any non-empty menu is always shown.
            if (state.value.menu.isEmpty() && state.value.achievements !is AchievementsSummaryUiModel.Loading)
                LoadingView(
                    modifier = Modifier
                        .align(CenterHorizontally)
                        .padding(top = 32.dp)
                )
            else
                MenuView(state.value.menu, onMenuItemClick)
        }
        // Placed after the Column inside the Box, so it is drawn above the content and stays fixed
        // while the column scrolls.
        EditButton(onEditClick)
    }
}

@Composable
private fun BoxScope.EditButton(onClick: () -> Unit) {
    // Aligned to the top end of the Box and pushed below the status bar, so it does not sit under
    // system icons.
    IconButton(
        onClick,
        modifier =
            Modifier
                .align(TopEnd)
                .statusBarsPadding()
    ) {
        EditIcon()
    }
}

@Composable
private fun UserHeader(
    model: UserHeaderUiModel?,
    onHeaderClick: () -> Unit,
    onHeaderAction: () -> Unit
) {
    // aspectRatio takes width over height, and 4 / 3F is float division (about 1.333). A
    // 360dp-wide screen therefore gets a 270dp-tall header.
    Box(
        modifier =
            Modifier
                .fillMaxWidth()
                .aspectRatio(4 / 3F)
    ) {
        // The factory runs once, creating the classic header view and attaching a listener built
        // from the lambdas of that first composition. The update block then pushes each later
        // non-null model into the existing view.
        AndroidView(factory = { context ->
            UserHeaderView(context).apply {
                listener = UserHeaderListener(onHeaderClick, onHeaderAction)
            }
        }, modifier = Modifier.fillMaxSize(), update = {
            model?.let { v -> it.setUiModel(v) }
        })
    }
}

@Composable
private fun MenuView(
    list: List<MenuItem>,
    onItemClick: (Id) -> Unit
) {
    // Each row is wrapped in a Box tagged with the menu id's enum name. Tests and accessibility
    // can thus tell rows apart even though every row's view gets the same R.id.menu_item.
    Column(modifier = Modifier.background(Color.White)) {
        list.forEach { item ->
            Box(modifier = Modifier.accessibilityId(item.id.name)) {
                // The update block reassigns every property, including a click listener that
                // captures the current item. A reused view therefore always reports the id of the
                // item it currently shows. The badge is only written when badgeCount is non-null.
                AndroidView(
                    factory = { context ->
                        ListItemView(context)
                    },
                    modifier = Modifier.fillMaxWidth(),
                    update = { view ->
                        view.title = item.title
                        view.id = R.id.menu_item
                        view.icon = item.icon
                        view.iconTint = ContextCompat.getColor(view.context, R.color.doveGray)
                        item.badgeCount?.let { v -> view.badgeCount = v }
                        view.setOnClickListener { onItemClick(item.id) }
                    }
                )
            }
        }
        // Adds bottom space equal to the navigation bar inset, so the last menu row can scroll
        // clear of the system navigation bar.
        Spacer(Modifier.fillMaxWidth().navigationBarsPadding())
    }
}

/**
 * A design-time preview only referenced by tooling, hence the unused-member suppression. With a
 * Loading user, Loading achievements and an empty menu, the rule above shows no spinner. The
 * preview renders an empty header, the achievements loading state and only the bottom spacer.
 */
@Suppress("UnusedPrivateMember")
@Preview("Error", device = Devices.PIXEL_2_XL)
@Composable
private fun MyProfileViewError() {
    val state =
        remember {
            mutableStateOf(
                MyProfileUiModel(
                    user = UserUiModel.Loading,
                    achievements = AchievementsSummaryUiModel.Loading,
                    menu = emptyList()
                )
            )
        }
    MyProfileView(
        state = state,
        onEditClick = {},
        onHeaderClick = {},
        onHeaderAction = {},
        onAchievementClick = {},
        onAchievementsClick = {},
        onAchievementsAction = {},
        onMenuItemClick = {}
    )
}
