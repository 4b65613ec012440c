package com.m360.mobile.account

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import com.m360.android.login.navigation.ActivityChangeForgottenPasswordNavigator
import com.m360.android.login.navigation.ContextCreateAccountNavigator
import com.m360.android.mygroups.navigation.ContextMyGroupsNavigator
import com.m360.android.navigation.ContextGroupNavigator
import com.m360.android.navigation.FeedFlowControllerImpl
import com.m360.android.feed.ui.FeedFlowController
import com.m360.android.feed.ui.navigation.FeedFlowControllerDelegate
import com.m360.android.ui.userprofile.view.ActivityUserNavigator
import com.m360.mobile.user.navigation.UserNavigator
import com.m360.android.profile.ContextProfileNavigator
import com.m360.android.navigation.ContextChallengeNavigator
import com.m360.mobile.challenge.navigation.ChallengeNavigator
import com.m360.android.navigation.ActivityCourseNavigator
import com.m360.mobile.course.navigation.CourseNavigator
import com.m360.mobile.deeplink.navigation.DeeplinkNavigator
import com.m360.mobile.deeplink.navigation.ExternalNavigation
import com.m360.mobile.deeplink.navigation.ExternalNavigator
import com.m360.android.forum.navigation.ContextForumNavigator
import com.m360.mobile.forum.navigation.ForumNavigator
import com.m360.mobile.group.navigation.GroupNavigator
import com.m360.mobile.login.navigation.ChangeForgottenPasswordNavigator
import com.m360.mobile.login.navigation.CreateAccountNavigator
import com.m360.mobile.managerdashboard.navigation.ContextManagerDashboardNavigator
import com.m360.mobile.managerdashboard.navigation.ManagerDashboardNavigator
import com.m360.mobile.mygroups.navigation.MyGroupsNavigator
import androidx.fragment.app.FragmentActivity
import com.m360.android.navigation.ActivityPathNavigator
import com.m360.mobile.path.navigation.PathNavigator
import com.m360.mobile.profile.navigation.ProfileNavigator
import org.koin.core.parameter.parametersOf
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.m360.android.R
import com.m360.android.account.data.PrefsAuthenticationDao
import com.m360.android.navigation.ContextLandingNavigator
import com.m360.android.ui.landing.view.UiTestsConfigurator
import com.m360.android.util.LogoutAuthenticationDelegate
import com.m360.android.util.registerAll
import com.m360.mobile.account.core.entity.Authentication
import com.m360.mobile.account.data.AuthenticationDao
import com.m360.mobile.account.di.APPLICATION_SCOPE
import com.m360.mobile.account.di.accountCommonModule
import com.m360.mobile.acceptedDomainsQualifier
import com.m360.mobile.deeplink.DeepLinkRouteProviderRegistry
import com.m360.mobile.design.di.designCommonModule
import com.m360.mobile.home.navigation.HomeNavigator
import com.m360.android.ui.home.navigation.ActivityHomeNavigator
import com.m360.mobile.landing.navigation.LandingNavigator
import com.m360.mobile.landingCommonModule
import com.m360.mobile.login.core.interactor.LogoutInteractor
import com.m360.mobile.login.navigation.LoginNavigation
import com.m360.mobile.login.navigation.LoginNavigator
import com.m360.mobile.util.LocaleRepository
import com.m360.mobile.util.di.Factory
import com.m360.mobile.util.di.Single
import com.m360.mobile.util.di.utilCommonModule
import com.m360.mobile.util.log.Logger
import com.m360.mobile.util.navigation.Navigation
import com.m360.mobile.util.network.ApiEnvironment
import com.m360.mobile.util.network.ApiMinVersionDelegate
import com.m360.mobile.util.network.ApiRequestDelegate
import com.m360.mobile.util.network.ApiTokens
import com.m360.mobile.util.network.AuthenticationDelegate
import com.m360.mobile.util.network.NetworkChecker
import com.m360.mobile.util.network.PassbackConfigProvider
import com.m360.mobile.util.network.SettingsUrlConfigProvider
import com.m360.mobile.util.network.UrlConfigProvider
import com.m360.mobile.util.settings.AndroidSettings
import com.m360.mobile.util.settings.Settings
import com.m360.mobile.util.ui.setResourcesContext
import com.m360.stub.ApiStandIn
import com.m360.test.RecordingPrinter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The account's and landing's modules joined as KoinInitializer joins them (Koin already started,
 * e.g. by KoinRule), the API at [apiUrl]; the login and home navigators, and those of later features
 * that DeeplinkNavigator joins, record what reaches them.
 */
class AccountTestApp(apiUrl: String) {
    val context: Application = ApplicationProvider.getApplicationContext()
    val settings = AndroidSettings(context)
    val authenticationDao = PrefsAuthenticationDao(context)
    val navigations: MutableList<Navigation> = CopyOnWriteArrayList()

    init {
        setResourcesContext(context)
        settings.write(SettingsUrlConfigProvider.BASE_URL_KEY, apiUrl)
        loadKoinModules(
            listOf(
                utilCommonModule(
                    Factory(APPLICATION_SCOPE) { CoroutineScope(SupervisorJob() + Dispatchers.Default) },
                    Factory<UrlConfigProvider> { SettingsUrlConfigProvider(ApiEnvironment.Production, ApiEnvironment.Region.EU, get()) },
                    Factory<NetworkChecker> { object : NetworkChecker { override fun isNetworkAvailable() = true } },
                    Single<AuthenticationDelegate> { LogoutAuthenticationDelegate(context = get(), accountRepositoryProvider = { get() }) },
                    Factory<ApiMinVersionDelegate> { object : ApiMinVersionDelegate { override fun onMinVersionRequired() = Unit } },
                    Factory { ApiRequestDelegate("android", "1.0", get(), get(), get(), get()) },
                    Factory { PassbackConfigProvider("android", "1.0", get()) },
                    Single<LocaleRepository> {
                        object : LocaleRepository {
                            override fun getCurrentContentLanguage() = "en"
                            override fun getDeviceLanguage() = "en"
                            override fun getDeviceLanguages() = listOf("en")
                        }
                    },
                    Factory<Logger.Printer> { RecordingPrinter },
                    Factory<Settings> { settings },
                    false,
                ),
                accountCommonModule(Factory<AuthenticationDao> { PrefsAuthenticationDao(get()) }),
                designCommonModule(),
                landingCommonModule(
                    Factory<LandingNavigator> { (activity: android.app.Activity) -> ContextLandingNavigator(activity) },
                    Factory { DeepLinkRouteProviderRegistry().apply { registerAll() } },
                ),
                module {
                    single<Context> { context }
                    factory { LogoutInteractor(get()) }
                    single(acceptedDomainsQualifier) {
                        listOf(R.string.deep_link_host_1, R.string.deep_link_host_2, R.string.deep_link_host_3)
                            .map(context::getString).filter { it != "null" }
                    }
                    factory { (intent: Intent?) -> UiTestsConfigurator(intent) }
                    factory<LoginNavigator> {
                        object : LoginNavigator {
                            override fun navigate(navigation: LoginNavigation) {
                                navigations += navigation
                            }
                        }
                    }
                    factory<HomeNavigator> { (activity: Activity) -> ActivityHomeNavigator(activity) }
                    // As KoinInitializer builds it; the login screens open, later features' navigators record.
                    factory<DeeplinkNavigator> { (activity: AppCompatActivity) ->
                        DeeplinkNavigator(
                            challengeNavigator = get { parametersOf(activity) },
                            changeForgottenPasswordNavigator = get { parametersOf(activity) },
                            courseNavigator = get { parametersOf(activity) },
                            createAccountNavigator = get { parametersOf(activity) },
                            externalNavigator = get { parametersOf(activity) },
                            forumNavigator = get { parametersOf(activity) },
                            groupNavigator = get { parametersOf(activity) },
                            homeNavigator = get { parametersOf(activity) },
                            loginNavigator = get { parametersOf(activity) },
                            myGroupsNavigator = get { parametersOf(activity) },
                            pathNavigator = get { parametersOf(activity) },
                            profileNavigator = get { parametersOf(activity) },
                            managerDashboardNavigator = get { parametersOf(activity) },
                        )
                    }
                    factory<ChangeForgottenPasswordNavigator> { (activity: Activity) -> ActivityChangeForgottenPasswordNavigator(activity) }
                    factory<CreateAccountNavigator> { (activity: Activity) -> ContextCreateAccountNavigator(activity) }
                    factory<CourseNavigator> { (activity: Activity) -> ActivityCourseNavigator(activity) }
                    factory<ChallengeNavigator> { (activity: Activity) -> ContextChallengeNavigator(activity) }
                    factory<ExternalNavigator> { object : ExternalNavigator { override fun navigate(navigation: ExternalNavigation) { navigations += navigation } } }
                    factory<ForumNavigator> { (activity: Activity) -> ContextForumNavigator(activity) }
                    factory<GroupNavigator> { (activity: Activity) -> ContextGroupNavigator(activity) }
                    factory<MyGroupsNavigator> { (activity: Activity) -> ContextMyGroupsNavigator(activity) }
                    factory<PathNavigator> { (activity: FragmentActivity) -> ActivityPathNavigator(activity, get()) }
                    factory<ProfileNavigator> { (activity: Activity) -> ContextProfileNavigator(activity) }
                    factory<ManagerDashboardNavigator> { (activity: Activity) -> ContextManagerDashboardNavigator(activity) }
                    factory<UserNavigator> { (activity: Activity) -> ActivityUserNavigator(activity) }
                    factory<FeedFlowController> { (delegate: FeedFlowControllerDelegate) ->
                        FeedFlowControllerImpl(delegate, get(), get { parametersOf(delegate.requireContext()) })
                    }
                },
            ),
        )
    }

    /**
     * Runs the main looper until a navigation reaches the navigators; gives it. With a Compose
     * screen up, the test needs a compose rule, whose clock stops endless animations.
     */
    fun awaitNavigation(): Navigation {
        val deadline = System.currentTimeMillis() + 10_000
        while (navigations.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return navigations.single()
    }

    /** Runs the main looper until a navigator starts [screen]; gives its intent. */
    fun awaitStarted(screen: Class<*>): Intent {
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            generateSequence { shadowOf(context).nextStartedActivity }.firstOrNull { it.component?.className == screen.name }?.let { return it }
            Thread.sleep(10)
        }
        error("${screen.name} not started")
    }

    /** Stores the seeded session of the stand-in's user-1. */
    fun storeSession(accessToken: String = "access-1", refreshToken: String = "refresh-1") =
        authenticationDao.save(Authentication(ApiTokens(accessToken, refreshToken)))
}
