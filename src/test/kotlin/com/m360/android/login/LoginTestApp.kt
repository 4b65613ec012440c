package com.m360.android.login

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.test.core.app.ApplicationProvider
import com.m360.android.login.core.model.PasswordCheckerImpl
import com.m360.android.login.navigation.ActivityResetPasswordNavigator
import com.m360.android.login.navigation.ActivityChangeForgottenPasswordNavigator
import com.m360.mobile.login.navigation.ChangeForgottenPasswordNavigator
import com.m360.mobile.login.core.helper.PasswordChecker
import com.m360.mobile.login.di.loginCommonModule
import android.content.Context
import com.m360.android.account.data.PrefsAuthenticationDao
import com.m360.android.login.navigation.ActivityLoginNavigator
import com.m360.android.login.navigation.ContextCreateAccountNavigator
import com.m360.mobile.login.navigation.CreateAccountNavigator
import com.m360.android.login.ui.login.LoginActivityDebugDelegate
import com.m360.mobile.account.data.AuthenticationDao
import com.m360.mobile.account.di.accountCommonModule
import androidx.fragment.app.FragmentActivity
import com.m360.android.deeplink.navigation.AndroidExternalNavigator
import com.m360.android.navigation.ContextLandingNavigator
import com.m360.android.util.registerAll
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.m360.android.util.config.AndroidDebugConfigSource
import com.m360.android.util.config.AndroidHardcodedConfigSource
import com.m360.android.util.config.AndroidRemoteConfigSource
import com.m360.android.util.config.registerConfigParameters
import com.m360.mobile.config.core.ConfigRepository
import com.m360.mobile.config.data.DebugConfigSource
import com.m360.mobile.config.data.HardcodedConfigSource
import com.m360.mobile.config.data.MultiStrategyConfigRepository
import com.m360.mobile.config.data.RemoteConfigSource
import com.m360.mobile.config.di.configCommonModule
import com.m360.mobile.deeplink.DeepLinkRouteProviderRegistry
import com.m360.mobile.deeplink.navigation.ExternalNavigator
import com.m360.mobile.landing.navigation.LandingNavigator
import com.m360.mobile.landingCommonModule
import com.m360.mobile.home.navigation.HomeNavigation
import com.m360.mobile.home.navigation.HomeNavigator
import com.m360.mobile.util.navigation.Navigation
import com.m360.mobile.login.navigation.LoginNavigator
import com.m360.mobile.login.navigation.ResetPasswordNavigator
import com.m360.mobile.util.LocaleRepository
import com.m360.mobile.util.di.Factory
import com.m360.mobile.util.di.Single
import com.m360.mobile.util.di.utilCommonModule
import com.m360.mobile.util.log.Logger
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
import org.junit.rules.ExternalResource
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.Shadows.shadowOf

/**
 * The login feature as KoinInitializer joins it, pointed at a running API stand-in. Use after
 * KoinRule (it loads its modules into the started Koin).
 */
class LoginTestApp : ExternalResource() {
    val standIn = ApiStandIn()
    val app: android.app.Application = ApplicationProvider.getApplicationContext()
    val session = object : AuthenticationDelegate {
        override var apiTokens: ApiTokens? = null
        override fun onUnauthorized() = Unit
    }

    /** The remote config, this test's own: a test sets values as its defaults. */
    val remoteConfig = FirebaseRemoteConfig()

    override fun before() {
        Recorder.navigations.clear()
        setResourcesContext(app)
        val settings = AndroidSettings(app)
        settings.write(SettingsUrlConfigProvider.BASE_URL_KEY, standIn.url)
        loadKoinModules(
            listOf(
                utilCommonModule(
                    Factory { CoroutineScope(Dispatchers.Default) },
                    Factory<UrlConfigProvider> { SettingsUrlConfigProvider(ApiEnvironment.Production, ApiEnvironment.Region.EU, get()) },
                    Factory<NetworkChecker> { object : NetworkChecker { override fun isNetworkAvailable() = true } },
                    Single<AuthenticationDelegate> { session },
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
                loginCommonModule(Factory<PasswordChecker> { PasswordCheckerImpl() }),
                configCommonModule(
                    Factory<DebugConfigSource> { AndroidDebugConfigSource(get()) },
                    Factory<RemoteConfigSource> { AndroidRemoteConfigSource(remoteConfig) },
                    Factory<HardcodedConfigSource> { AndroidHardcodedConfigSource(context = get()) },
                    Factory<ConfigRepository> {
                        MultiStrategyConfigRepository(remoteSource = get(), debugSource = get(), hardcodedSource = get())
                            .also { it.registerConfigParameters() }
                    },
                ),
                landingCommonModule(
                    Factory<LandingNavigator> { (activity: Activity) -> ContextLandingNavigator(activity) },
                    Factory { DeepLinkRouteProviderRegistry().apply { registerAll() } },
                ),
                // The navigators as KoinInitializer binds them; home records what it receives.
                module {
                    single<Context> { app }
                    factory<ResetPasswordNavigator> { (activity: Activity) -> ActivityResetPasswordNavigator(activity) }
                    factory<ChangeForgottenPasswordNavigator> { (activity: Activity) -> ActivityChangeForgottenPasswordNavigator(activity) }
                    factory<LoginNavigator> { (activity: Activity) -> ActivityLoginNavigator(activity) }
                    factory<CreateAccountNavigator> { (activity: Activity) -> ContextCreateAccountNavigator(activity) }
                    factory<HomeNavigator> { Recorder.home }
                    factory<ExternalNavigator> { (activity: FragmentActivity) ->
                        AndroidExternalNavigator(
                            activity = activity,
                            externalNavigationConfirmationStatusInteractor = get(),
                            accountRepository = get()
                        )
                    }
                    factory { LoginActivityDebugDelegate(app, "release") }
                },
            ),
        )
    }

    override fun after() = standIn.close()

    /** The requests that reached the stand-in on [path]. */
    fun requests(path: String) = standIn.requests.filter { it.path == path }

    /** Opens the screen that [navigate] starts from an activity, as its navigator does. */
    fun <A : Activity> open(navigate: (Activity) -> Unit): androidx.test.core.app.ActivityScenario<A> {
        val caller = org.robolectric.Robolectric.buildActivity(Activity::class.java).setup().get()
        navigate(caller)
        return androidx.test.core.app.ActivityScenario.launch(nextStarted(caller))
    }

    /** The activity that [activity] started last. */
    fun nextStarted(activity: Activity): Intent = shadowOf(activity).nextStartedActivity

    /** The page the app asked the browser to open since the last call, if any. */
    fun browsed(): String? = shadowOf(app).nextStartedActivity?.takeIf { it.action == Intent.ACTION_VIEW }?.dataString
}

/** Home, which comes with another feature: what it was asked to open. */
object Recorder {
    val navigations = mutableListOf<Navigation>()
    val home = object : HomeNavigator {
        override fun navigate(navigation: HomeNavigation) {
            navigations += navigation
        }
    }
}

/** Waits until a node shows [text]: the screens answer after the stand-in does. */
fun ComposeTestRule.waitForText(text: String) = waitUntil(10_000) {
    onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()
}

/** Waits for [condition], letting the screens run meanwhile (reading the tree syncs them). */
fun ComposeTestRule.waitFor(condition: () -> Boolean) = waitUntil(10_000) {
    onAllNodes(isRoot()).fetchSemanticsNodes()
    condition()
}
