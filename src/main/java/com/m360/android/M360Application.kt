/*
 * Sets up the application process: starts Koin dependency injection, then connects session
 * listeners, analytics and logging SDKs, app colors and a legal agreements informer, in a fixed
 * order in onCreate. Koin must start first, because the lazily injected fields and the listener
 * list are all resolved from it on first access. The class also serves as Coil's singleton image
 * loader factory and passes the device locale to shared code on each configuration change.
 */
package com.m360.android

import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDexApplication
import coil3.ImageLoader
import coil3.SingletonImageLoader
import com.datadog.android.Datadog
import com.datadog.android.DatadogSite
import com.datadog.android.core.configuration.Configuration
import com.datadog.android.log.Logs
import com.datadog.android.log.LogsConfiguration
import com.datadog.android.privacy.TrackingConsent
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.m360.android.di.initAndroidModules
import com.m360.android.di.initCommonModules
import com.m360.android.util.AccountUserDataManager
import com.m360.android.util.AnalyticsManager
import com.m360.android.util.BatchManager
import com.m360.android.util.CoilImageFactory
import com.m360.android.util.CrashlyticsUserDataManager
import com.m360.android.util.CustomAppColorCustomizer
import com.m360.android.util.ImpersonationInformer
import com.m360.android.util.LegalAgreementsInformer
import com.m360.android.util.OfflineServiceManager
import com.m360.android.util.PendoSessionManager
import com.m360.android.util.RemoteConfigManager
import com.m360.android.util.ResourcesContextCallback
import com.m360.android.util.RusticiSessionListener
import com.m360.android.util.extensions.currentLocale
import com.m360.android.util.extensions.isMainApp
import com.m360.mobile.account.core.boundary.SessionListener
import com.m360.mobile.account.core.boundary.SessionService
import com.m360.mobile.account.core.interactor.ImpersonationBroadcaster
import com.m360.mobile.account.core.interactor.LoginBroadcaster
import com.m360.mobile.config.core.ConfigRepository
import com.m360.mobile.design.ColorCustomizer
import com.m360.mobile.platform.core.BaseUrlSessionListener
import com.m360.mobile.util.ui.setCurrentLocale
import kotlinx.coroutines.MainScope
import org.koin.android.ext.android.getKoinScope
import org.koin.android.ext.android.inject
import org.koin.android.ext.koin.androidContext
import org.koin.core.component.KoinComponent
import org.koin.core.context.startKoin
import org.koin.core.parameter.parametersOf
import sdk.pendo.io.Pendo
import kotlin.LazyThreadSafetyMode

class M360Application : MultiDexApplication(), SingletonImageLoader.Factory, KoinComponent {
    /**
     * Built on first access, which happens in initSessionService after startKoin, so every get can
     * resolve.
     */
    private val sessionListeners: List<SessionListener> by lazy {
        // Every entry is resolved from Koin and added to the session service.
        listOfNotNull(
            getKoinScope().get<AccountUserDataManager>(),
            getKoinScope().get<AnalyticsManager>(),
            getKoinScope().get<BaseUrlSessionListener>(),
            getKoinScope().get<BatchManager>(),
            getKoinScope().get<CrashlyticsUserDataManager>(),
            // Resolved and registered as a session listener
            getKoinScope().get<ImpersonationBroadcaster>(),
            getKoinScope().get<LoginBroadcaster>(),
            getKoinScope().get<OfflineServiceManager>(),
            getKoinScope().get<PendoSessionManager>(),
            getKoinScope().get<RemoteConfigManager>(),
            getKoinScope().get<RusticiSessionListener>(),
        )
    }

    /**
     * Synchronized lazy injection: the instance is looked up in Koin the first time it is read, so
     * nothing may read it before initKoin runs.
     */
    private val sessionService: SessionService by inject(mode = LazyThreadSafetyMode.SYNCHRONIZED)

    private val configRepository: ConfigRepository by inject(mode = LazyThreadSafetyMode.SYNCHRONIZED)

    private val impersonationInformer: ImpersonationInformer by inject(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
        parametersOf(MainScope())
    }

    /**
     * The lambda runs only when the field is first read, creating a new MainScope (main dispatcher
     * with a supervisor job) handed to the informer as an injection parameter.
     */
    private val legalAgreementsInformer: LegalAgreementsInformer by inject(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
        parametersOf(MainScope())
    }

    /**
     * Koin must start before any later step, since each of them reads injected fields or the Koin
     * scope.
     */
    override fun onCreate() {
        super.onCreate()
        initKoin()
        initKmpUtils()
        initSessionService()
        initDebugConfig()
        initPendo()
        initCustomAppColors()
        initImpersonationInformer()
        initLegalAgreementsInformer()
        initDatadog()
    }

    /**
     * Binds the application context and loads the Android and common modules; Koin allows only one
     * start per process, so this must run once.
     */
    private fun initKoin() = startKoin {
        androidContext(this@M360Application)
        initAndroidModules()
        initCommonModules(
            application = this@M360Application,
            firebaseRemoteConfig = Firebase.remoteConfig,
        )
    }

    private fun initDebugConfig() = Unit

    /**
     * Sets the resources context from the application now, then keeps updating it through activity
     * lifecycle events.
     */
    private fun initKmpUtils() {
        ResourcesContextCallback.updateResourcesContext(this)
        registerActivityLifecycleCallbacks(ResourcesContextCallback)
    }

    private fun initSessionService() {
        // Listeners are added before onAppCreated so each of them receives the creation event.
        sessionListeners.forEach(sessionService::addListener)
        sessionService.onAppCreated()
        // ProcessLifecycleOwner dispatches onStart whenever the app as a whole comes to the
        // foreground, including returns from the background, so onAppStarted can fire many times
        // per process.
        ProcessLifecycleOwner.get().lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) = sessionService.onAppStarted()
        })
    }

    private fun initPendo() {
        Pendo.setup(this, getString(R.string.pendo_api_key), null, null)
    }

    private fun initCustomAppColors() {
        // Only non-main app builds replace the shared default color customizer, and main builds
        // keep the built-in one.
        if (!isMainApp) {
            ColorCustomizer.default = CustomAppColorCustomizer(this)
        }
    }

    private fun initImpersonationInformer() = Unit

    private fun initLegalAgreementsInformer() {
        // Reading the field here is its first access, which creates the informer before it is
        // registered and started.
        registerActivityLifecycleCallbacks(legalAgreementsInformer)
        legalAgreementsInformer.start()
    }

    private fun initDatadog() {
        val clientToken = getString(R.string.datadog_client_token)
        // The environment name is fixed to "release", crash reporting is off and data goes to the
        // EU1 site with consent already granted.
        val configuration = Configuration.Builder(
            clientToken,
            "release",
        ).setCrashReportsEnabled(false)
            .useSite(DatadogSite.EU1)
            .build()
        Datadog.initialize(this, configuration, TrackingConsent.GRANTED)
        // The Logs feature attaches to the SDK instance created above, so it has to follow
        // Datadog.initialize.
        Logs.enable(LogsConfiguration.Builder().build())
    }

    /**
     * Coil calls this once, when the singleton image loader is first requested.
     */
    override fun newImageLoader(context: Context): ImageLoader {
        return CoilImageFactory(this).newImageLoader(context)
    }

    override fun onConfigurationChanged(newConfig: android.content.res.Configuration) {
        super.onConfigurationChanged(newConfig)
        // Passes the new configuration's locale to the shared locale setting so text follows a
        // language change without restarting.
        setCurrentLocale(newConfig.currentLocale)
    }
}
