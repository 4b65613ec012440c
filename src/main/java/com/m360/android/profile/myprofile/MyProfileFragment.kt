package com.m360.android.profile.myprofile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import com.m360.android.achievements.ui.list.AchievementsActivity
import com.m360.android.deeplink.navigation.AndroidExternalNavigator
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.profile.edit.view.EditProfileActivityResultContract
import com.m360.android.util.presenterInViewModel
import com.m360.mobile.certificate.navigation.CertificateNavigation
import com.m360.mobile.certificate.navigation.CertificateNavigator
import com.m360.mobile.dashboard.navigation.MySessionsNavigator
import com.m360.mobile.deeplink.navigation.ExternalNavigation
import com.m360.mobile.externallink.navigation.ExternalLinkNavigator
import com.m360.mobile.externalplugin.navigation.ExternalPluginNavigator
import com.m360.mobile.feed.navigation.UserFeedNavigation
import com.m360.mobile.feed.navigation.UserFeedNavigator
import com.m360.mobile.history.navigation.HistoryNavigation
import com.m360.mobile.history.navigation.HistoryNavigator
import com.m360.mobile.mygroups.navigation.MyGroupsNavigation
import com.m360.mobile.mygroups.navigation.MyGroupsNavigator
import com.m360.mobile.profile.ui.myprofile.model.MyProfileNavigation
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
     * Lazy injection: the activity and context are resolved on first use, inside navigate(), so
     * these must not be touched before the fragment is attached or
     * requireActivity()/requireContext() throws.
     */
    private val externalNavigator: AndroidExternalNavigator by inject { parametersOf(requireActivity()) }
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
     * Registered as a property initializer so the launcher exists before the fragment reaches
     * CREATED, as the Activity Result API requires; a later registration throws. The result is
     * only acted on when the contract reports true, so a cancelled or unchanged edit triggers no
     * refresh.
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
        // Runs for as long as the binding keeps collecting, so each navigation event emitted by
        // the presenter is turned into exactly one navigate() call on this fragment.
        navigation.collect { navigate(it) }
    })

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The whole screen is Compose content; the state is read through collectAsState, so the
        // view recomposes on every new uiModel emission.
        return ComposeView(requireContext()).apply {
            setContent {
                M360Theme {
                    MyProfileView(
                        presenter.uiModel.collectAsState(),
                        remember(presenter) { { presenter.openUpgradeSubscriptionPage() } },
                        remember(presenter) { { presenter.refreshGamificationRanking() } },
                        remember(presenter) { { presenter.refreshProfile() } },
                        remember(presenter) { { presenter.selectTab(it) } },
                        remember(presenter) { { presenter.goToNext() } },
                        remember(presenter) { presenter::showFeedback },
                        remember(presenter) { presenter::reactTo },
                    )
                }
            }
        }
    }

    private fun navigate(navigation: MyProfileNavigation) {
        // Exhaustive when over MyProfileNavigation: adding a navigation case without a branch here
        // fails compilation rather than silently dropping the event.
        when (navigation) {
            is MyProfileNavigation.Achievements -> startActivity(
                AchievementsActivity.createIntent(
                    requireContext(),
                    navigation.userId.raw,
                    navigation.position,
                ),
            )
            MyProfileNavigation.Certificates -> certificateNavigator.navigate(CertificateNavigation.AllCertificationSummaries)
            // Goes through the result launcher rather than a navigator so the edit outcome comes
            // back to the callback above.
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
     * Factory with no arguments; everything the screen needs is injected, so no Bundle is set.
     */
    companion object {
        fun newInstance() = MyProfileFragment()
    }
}
