/*
 * Builds the Koin dependency graph for the Android app. `initCommonModules` registers the shared
 * feature modules, and most of its private helpers pass Android implementations into a
 * `*CommonModule` builder. `initAndroidModules` registers modules that exist only on Android,
 * several built directly with the Koin `module` DSL. Koin resolves each `get()` only when a
 * definition is requested, so a binding in one group can use a binding from the other once both
 * groups are loaded into the same `KoinApplication`. Many navigator definitions destructure an
 * `Activity` (or a subclass) from their parameters, so callers must request them with
 * `parametersOf(activity)`.
 */
package com.m360.android.di

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.m360.android.R
import com.m360.android.account.data.PrefsAuthenticationDao
import com.m360.android.achievements.di.achievementsAndroidModule
import com.m360.android.achievements.ui.list.mapper.AchievementsUiModelMapperImpl
import com.m360.android.achievements.ui.summary.mapper.AchievementsSummaryUiModelMapperImpl
import com.m360.android.achievements.ui.update.popup.AchievementsPopupUiModelMapperImpl
import com.m360.android.achievements.ui.update.toast.AchievementsToastUiModelMapperImpl
import com.m360.android.analytics.core.AmplitudeManager
import com.m360.android.analytics.core.analyticsAndroidModule
import com.m360.android.attachments.di.attachmentsAndroidModule
import com.m360.android.certificate.navigation.AndroidLinkedInShareNavigator
import com.m360.android.certificate.navigation.ContextCertificateNavigator
import com.m360.android.challenge.di.challengeAndroidModule
import com.m360.android.classroom.navigation.ContextClassroomNavigator
import com.m360.android.classroom.navigation.ContextLocationNavigator
import com.m360.android.dashboard.navigation.ContextMySessionsNavigator
import com.m360.android.debug.di.debugAndroidModule
import com.m360.android.deeplink.navigation.AndroidExternalNavigator
import com.m360.android.externallink.navigation.ContextExternalLinkNavigator
import com.m360.android.feed.ui.FeedFlowController
import com.m360.android.feed.ui.navigation.FeedFlowControllerDelegate
import com.m360.android.forum.navigation.ContextForumNavigator
import com.m360.android.login.core.model.PasswordCheckerImpl
import com.m360.android.login.di.loginAndroidModule
import com.m360.android.login.navigation.ActivityChangeForgottenPasswordNavigator
import com.m360.android.login.navigation.ActivityLoginNavigator
import com.m360.android.login.navigation.ActivityResetPasswordNavigator
import com.m360.android.login.ui.login.LoginActivity
import com.m360.android.media.ui.di.mediaPreviewListAndroidModule
import com.m360.android.media.ui.image.AndroidMediaThumbnailFactory
import com.m360.android.media.ui.MediaSharingNavigator
import com.m360.android.media.ui.navigator.MediaViewerNavigator
import com.m360.android.media.ui.navigator.MediaViewerStarter
import com.m360.android.mygroups.navigation.ContextMyGroupsNavigator
import com.m360.android.mytrainings.di.myTrainingsAndroidModule
import com.m360.android.navigation.ActivityCourseNavigator
import com.m360.android.navigation.ActivityPathNavigator
import com.m360.android.navigation.ContextExternalPluginNavigator
import com.m360.android.navigation.ContextGroupNavigator
import com.m360.android.navigation.ContextHistoryNavigator
import com.m360.android.navigation.ContextLandingNavigator
import com.m360.android.navigation.ContextPathStepsNavigator
import com.m360.android.navigation.ContextPlayerRetryNavigator
import com.m360.android.navigation.ContextUserFeedNavigator
import com.m360.android.navigation.ContextUserSettingsNavigator
import com.m360.android.navigation.FeedFlowControllerImpl
import com.m360.android.offline.di.offlineAndroidModule
import com.m360.android.offline.download.AndroidDownloadCenter
import com.m360.android.offline.download.notification.NotificationCenter
import com.m360.android.offline.sync.service.SyncOfflineAttemptsJobService
import com.m360.android.player.di.playerAndroidModule
import com.m360.android.player.elementviewer.navigation.ContextCourseElementNavigator
import com.m360.android.profile.ContextProfileNavigator
import com.m360.android.profile.myprofile.MyProfileActivity
import com.m360.android.richtext.MediaViewerLauncher
import com.m360.android.richtext.RichTextTablePresenter
import com.m360.android.richtext.navigation.AndroidRichTextNavigator
import com.m360.android.rustici.data.AndroidFileUnzipper
import com.m360.android.rustici.data.AndroidFileWriter
import com.m360.android.rustici.data.AndroidRusticiFileDownloader
import com.m360.android.rustici.di.rusticiAndroidModule
import com.m360.android.scorm.di.scormPlayerAndroidModule
import com.m360.android.search.navigation.ContextSearchNavigator
import com.m360.android.sharedmode.di.sharedModeAndroidModule
import com.m360.android.sharedmode.service.CleanStorageJobService
import com.m360.android.sharedmode.service.SyncSharedModeContentJobService
import com.m360.android.ui.course.di.courseFragmentModule
import com.m360.android.ui.feed.main.di.mainFeedAndroidModule
import com.m360.android.ui.home.HomeActivity
import com.m360.android.ui.home.navigation.ActivityHomeNavigator
import com.m360.android.ui.landing.view.UiTestsConfigurator
import com.m360.android.ui.user.list.di.userListModule
import com.m360.android.ui.userprofile.view.ActivityUserNavigator
import com.m360.android.util.AccountUserDataManager
import com.m360.android.util.AndroidApiMinVersionDelegate
import com.m360.android.util.AndroidRamLocaleRepository
import com.m360.android.util.AppNetworkChecker
import com.m360.android.util.BatchManager
import com.m360.android.util.CrashlyticsLoggerPrinter
import com.m360.android.util.CrashlyticsUserDataManager
import com.m360.android.util.ForumMediaThumbnailFactory
import com.m360.android.util.ImpersonationInformer
import com.m360.android.util.LegalAgreementsInformer
import com.m360.android.util.LogoutAuthenticationDelegate
import com.m360.android.util.NotificationCenterImpl
import com.m360.android.util.OfflineServiceManager
import com.m360.android.util.PendoSessionManager
import com.m360.android.util.RemoteConfigManager
import com.m360.android.util.RusticiSessionListener
import com.m360.android.util.AnalyticsManager as SessionAnalyticsManager
import com.m360.android.util.config.AndroidDebugConfigSource
import com.m360.android.util.config.AndroidHardcodedConfigSource
import com.m360.android.util.config.AndroidRemoteConfigSource
import com.m360.android.util.config.registerConfigParameters
import com.m360.android.util.di.activityStarterAndroidModule
import com.m360.android.util.di.utilAndroidModule
import com.m360.android.validations.AndroidValidationsNavigator
import com.m360.android.validations.detail.LearnerCorrectionDetailActivity
import com.m360.android.validations.list.CorrectionsActivity
import com.m360.android.validations.navigation.ContextCorrectionsNavigator
import com.m360.android.util.registerAll
import com.m360.mobile.acceptedDomainsQualifier
import com.m360.mobile.landingCommonModule
import com.m360.mobile.account.data.AuthenticationDao
import com.m360.mobile.account.di.APPLICATION_SCOPE
import com.m360.mobile.account.di.accountCommonModule
import com.m360.mobile.achievements.di.achievementsCommonModule
import com.m360.mobile.achievements.ui.list.mapper.AchievementsUiModelMapper
import com.m360.mobile.achievements.ui.summary.mapper.AchievementsSummaryUiModelMapper
import com.m360.mobile.achievements.ui.update.popup.AchievementsPopupUiModelMapper
import com.m360.mobile.achievements.ui.update.toast.AchievementsToastUiModelMapper
import com.m360.mobile.analytics.core.boundary.AnalyticsManager
import com.m360.mobile.analytics.di.analyticsCommonModule
import com.m360.mobile.analytics.di.AMPLITUDE_MANAGER
import com.m360.mobile.attachments.di.attachmentsCommonModule
import com.m360.mobile.attempt.di.attemptCommonModule
import com.m360.mobile.catalog.di.catalogCommonModule
import com.m360.mobile.certificate.di.certificateCommonModule
import com.m360.mobile.certificate.navigation.CertificateNavigator
import com.m360.mobile.certificate.navigation.LinkedInShareNavigator
import com.m360.mobile.challenge.di.challengeCommonModule
import com.m360.mobile.challenge.navigation.ChallengeNavigator
import com.m360.mobile.classroom.di.classroomCommonModule
import com.m360.mobile.classroom.navigation.ClassroomNavigator
import com.m360.mobile.classroom.navigation.LocationNavigator
import com.m360.mobile.company.di.companyCommonModule
import com.m360.mobile.config.core.ConfigRepository
import com.m360.mobile.config.data.DebugConfigSource
import com.m360.mobile.config.data.HardcodedConfigSource
import com.m360.mobile.config.data.MultiStrategyConfigRepository
import com.m360.mobile.config.data.RemoteConfigSource
import com.m360.mobile.config.di.configCommonModule
import com.m360.mobile.course.di.courseCommonModule
import com.m360.mobile.course.navigation.CourseNavigator
import com.m360.mobile.dashboard.di.dashboardCommonModule
import com.m360.mobile.dashboard.navigation.MySessionsNavigator
import com.m360.mobile.database.di.databaseCommonModule
import com.m360.mobile.debug.di.debugCommonModule
import com.m360.mobile.deeplink.DeepLinkRouteProviderRegistry
import com.m360.mobile.deeplink.navigation.DeeplinkNavigator
import com.m360.mobile.deeplink.navigation.ExternalNavigator
import com.m360.mobile.design.di.designCommonModule
import com.m360.mobile.externallink.di.externalLinkCommonModule
import com.m360.mobile.externallink.navigation.ExternalLinkNavigator
import com.m360.mobile.externalplugin.di.externalPluginCommonModule
import com.m360.mobile.externalplugin.navigation.ExternalPluginNavigator
import com.m360.mobile.feed.di.feedCommonModule
import com.m360.mobile.feed.navigation.UserFeedNavigator
import com.m360.mobile.forum.di.forumCommonModule
import com.m360.mobile.forum.navigation.ForumNavigator
import com.m360.mobile.forum.ui.forum.presenter.ForumUiModelMapper
import com.m360.mobile.group.di.groupCommonModule
import com.m360.mobile.group.navigation.GroupNavigator
import com.m360.mobile.history.di.historyCommonModule
import com.m360.mobile.history.navigation.HistoryNavigator
import com.m360.mobile.home.di.homeCommonModule
import com.m360.mobile.home.navigation.HomeNavigator
import com.m360.mobile.inbox.di.inboxCommonModule
import com.m360.mobile.landing.navigation.LandingNavigator
import com.m360.mobile.login.core.helper.PasswordChecker
import com.m360.mobile.login.di.loginCommonModule
import com.m360.mobile.login.navigation.ChangeForgottenPasswordNavigator
import com.m360.mobile.login.navigation.CreateAccountNavigator
import com.m360.mobile.login.navigation.LoginNavigator
import com.m360.mobile.login.navigation.ResetPasswordNavigator
import com.m360.mobile.managerdashboard.di.managerDashboardAndroidModule
import com.m360.mobile.managerdashboard.di.managerDashboardCommonModule
import com.m360.mobile.managerdashboard.navigation.ContextManagerDashboardNavigator
import com.m360.mobile.managerdashboard.navigation.ManagerDashboardNavigator
import com.m360.mobile.media.data.AndroidFileDownloader
import com.m360.mobile.media.data.AndroidFilePathProvider
import com.m360.mobile.media.data.AndroidLocalMediaContentSource
import com.m360.mobile.media.data.FileDownloader
import com.m360.mobile.media.data.FilePathProvider
import com.m360.mobile.media.data.LocalMediaContentSource
import com.m360.mobile.media.di.mediaCommonModule
import com.m360.mobile.media.ui.image.MediaThumbnailFactory
import com.m360.mobile.monitoring.AndroidDatadogMonitorDelegate
import com.m360.mobile.monitoring.Monitor
import com.m360.mobile.monitoring.di.monitorCommonModule
import com.m360.mobile.mygroups.di.myGroupsCommonModule
import com.m360.mobile.mygroups.navigation.MyGroupsNavigator
import com.m360.mobile.mytrainings.di.myTrainingsCommonModule
import com.m360.mobile.offline.di.offlineCommonModule
import com.m360.mobile.offline.sync.service.SyncOfflineAttemptsJobServiceScheduler
import com.m360.mobile.path.di.pathCommonModule
import com.m360.mobile.path.navigation.PathNavigator
import com.m360.mobile.path.navigation.PathStepsNavigator
import com.m360.mobile.pin.di.pinFeedCommonModule
import com.m360.mobile.platform.di.platformCommonModule
import com.m360.mobile.player.di.playerCommonModule
import com.m360.mobile.player.di.playerCoreAndroidModule
import com.m360.mobile.player.navigation.CommonCourseElementNavigator
import com.m360.mobile.player.navigation.PlayerRetryNavigator
import com.m360.mobile.profile.di.profileCommonModule
import com.m360.mobile.profile.navigation.ProfileNavigator
import com.m360.mobile.profile.navigation.myProfileIntentQualifier
import com.m360.mobile.pushnotifications.di.pushNotificationsCommonModule
import com.m360.mobile.reactions.di.reactionsCommonModule
import com.m360.mobile.richtext.di.richTextModule
import com.m360.mobile.richtext.navigation.RichTextNavigator
import com.m360.mobile.rustici.data.FileUnzipper
import com.m360.mobile.rustici.data.FileWriter
import com.m360.mobile.rustici.data.RusticiFileDownloader
import com.m360.mobile.rustici.di.rusticiCommonModule
import com.m360.mobile.scorm.di.scormCommonModule
import com.m360.mobile.search.di.searchCommonModule
import com.m360.mobile.search.navigation.SearchNavigator
import com.m360.mobile.sharedmode.core.boundary.CleanStorageJobServiceScheduler
import com.m360.mobile.sharedmode.core.boundary.SyncSharedModeContentJobServiceScheduler
import com.m360.mobile.sharedmode.di.sharedModeCommonModule
import com.m360.mobile.sharedmode.util.DownloadCenter
import com.m360.mobile.templates.di.templatesCommonModule
import com.m360.mobile.training.di.trainingCommonModule
import com.m360.mobile.user.di.userCommonModule
import com.m360.mobile.user.navigation.UserNavigator
import com.m360.mobile.usersettings.di.userSettingsCommonModule
import com.m360.mobile.usersettings.navigation.UserSettingsNavigator
import com.m360.mobile.util.LocaleRepository
import com.m360.mobile.util.di.Factory
import com.m360.mobile.util.di.MEDIA_API_CLIENT
import com.m360.mobile.util.di.Single
import com.m360.mobile.util.di.utilCommonModule
import com.m360.mobile.util.log.Logger
import com.m360.mobile.util.navigation.HomeTab
import com.m360.mobile.util.navigation.homeIntentQualifier
import com.m360.mobile.util.network.ApiEnvironment
import com.m360.mobile.util.network.ApiMinVersionDelegate
import com.m360.mobile.util.network.ApiRequestDelegate
import com.m360.mobile.util.network.AuthenticationDelegate
import com.m360.mobile.util.network.NetworkChecker
import com.m360.mobile.util.network.PassbackConfigProvider
import com.m360.mobile.util.network.SettingsUrlConfigProvider
import com.m360.mobile.util.network.UrlConfigProvider
import com.m360.mobile.util.settings.AndroidSettings
import com.m360.mobile.util.settings.Settings
import com.m360.mobile.validations.di.validationsCommonModule
import com.m360.mobile.validations.navigation.ValidationsNavigator
import com.m360.mobile.validations.navigation.correctionIntentQualifier
import com.m360.mobile.validations.navigation.correctionsIntentQualifier
import com.m360.mobile.validations.ui.CorrectionsNavigator
import com.m360.mobile.workspace.di.workspaceCommonModule
import kotlinx.coroutines.CoroutineScope
import org.koin.android.ext.koin.androidContext
import org.koin.core.KoinApplication
import org.koin.core.module.Module
import org.koin.core.module.dsl.factoryOf
import org.koin.core.parameter.parametersOf
import org.koin.dsl.module

/**
 * Loads every shared module in a single `modules(...)` call and returns the same
 * `KoinApplication`, so it can be chained. `application` only feeds `appModule`, which binds the
 * `Application` and `Context` that many definitions below resolve with `get()`.
 * `firebaseRemoteConfig` only feeds `configModule`. `dashboardModule()` here builds the
 * manager-dashboard module; `dashboardCommonModule()` is a separate entry.
 */
@Suppress("LongMethod")
fun KoinApplication.initCommonModules(application: Application, firebaseRemoteConfig: FirebaseRemoteConfig): KoinApplication {
    // `mediaModule()` and `rusticiModule()` both supply a `FilePathProvider`, and both build it as
    // `AndroidFilePathProvider(context = get())`. Whichever definition the common builders end up
    // exposing, the implementation is the same.
    return modules(
        accountModule(),
        achievementsModule(),
        appModule(application),
        analyticsModule(),
        attachmentsCommonModule(),
        attemptCommonModule(),
        catalogCommonModule(),
        certificateModule(),
        challengeCommonModule(),
        classroomCommonModule(),
        companyCommonModule(),
        configModule(firebaseRemoteConfig),
        courseModule(),
        dashboardCommonModule(),
        databaseCommonModule(),
        designCommonModule(),
        externalLinkCommonModule(),
        externalPluginCommonModule(),
        feedCommonModule(),
        forumModule(),
        groupModule(),
        historyCommonModule(),
        homeCommonModule(),
        inboxCommonModule(),
        landingModule(),
        loginModule(),
        dashboardModule(),
        mediaModule(),
        myTrainingsCommonModule(),
        offlineCommonModule(),
        pathCommonModule(),
        pinFeedCommonModule(),
        platformCommonModule(),
        playerModule(),
        profileCommonModule(),
        pushNotificationsCommonModule(),
        reactionsCommonModule(),
        trainingCommonModule(),
        userCommonModule(),
        utilModule(),
        richTextModule(),
        rusticiModule(),
        scormCommonModule(),
        searchModule(),
        sharedModeModule(),
        templatesCommonModule(),
        userSettingsCommonModule(),
        validationsModule(),
        workspaceCommonModule(),
        myGroupsModule(),
        monitorCommonModule(),
        debugCommonModule()
    )
}

/**
 * This zero-argument private function has the same name as the imported one-argument builder it
 * calls. Kotlin picks the overload by argument count, so the call inside is not recursive.
 */
private fun monitorCommonModule(): Module {
        return monitorCommonModule(
            Single<Monitor.Delegate> {
                // Builds the delegate from the account and config repositories resolved from the
                // graph. This ties monitoring to `accountModule` and `configModule` being loaded.
                AndroidDatadogMonitorDelegate(
                    accountRepository = get(),
                    configRepository = get()
                )
            }
        )
}

/**
 * Supplies the `AuthenticationDao` implementation to the shared account module:
 * `PrefsAuthenticationDao`, built from one dependency resolved through `get()`.
 */
private fun accountModule(): Module {
        return accountCommonModule(
            Factory<AuthenticationDao> { PrefsAuthenticationDao(get()) }
        )
}

/**
 * Supplies the four achievements UI mappers. Each takes exactly one dependency resolved from the
 * graph.
 */
private fun achievementsModule(): Module {
        return achievementsCommonModule(
            Factory<AchievementsUiModelMapper> {
                AchievementsUiModelMapperImpl(get())
            },
            Factory<AchievementsSummaryUiModelMapper> { AchievementsSummaryUiModelMapperImpl(get()) },
            Factory<AchievementsPopupUiModelMapper> { AchievementsPopupUiModelMapperImpl(get()) },
            Factory<AchievementsToastUiModelMapper> { AchievementsToastUiModelMapperImpl(get()) }
        )
}

/**
 * A new `AmplitudeManager` is constructed each time this factory lambda runs, with its single
 * dependency taken from the graph.
 */
private fun analyticsModule(): Module {
        // Bound under the AMPLITUDE_MANAGER qualifier; the unqualified AnalyticsManager forwards to it.
        return analyticsCommonModule(
            Factory<AnalyticsManager>(qualifier = AMPLITUDE_MANAGER) { AmplitudeManager(get()) }
        )
}

/**
 * Binds the one application instance under both `Application` and `Context` with Koin `single`.
 * Every plain `get<Context>()` in this file therefore yields the application context, never an
 * `Activity`. Definitions that need an `Activity` take it as a parameter instead.
 */
private fun appModule(application: Application) = module {
    single<Application> { application }
    single<Context> { application }
}

/**
 * Both certificate navigators destructure an `Activity` from the request parameters. Resolving
 * them without `parametersOf(activity)` fails at request time. The LinkedIn share navigator also
 * needs an analytics binding.
 */
private fun certificateModule(): Module {
        return certificateCommonModule(
            Factory<CertificateNavigator> { (activity: Activity) ->
                ContextCertificateNavigator(activity)
            },
            Factory<LinkedInShareNavigator> { (activity: Activity) ->
                AndroidLinkedInShareNavigator(
                    activity = activity,
                    analytics = get()
                )
            }
        )
}

/**
 * Wires the three config sources (debug, remote, hardcoded) and the repository that combines them.
 * Only the remote source uses the `FirebaseRemoteConfig` passed to `initCommonModules`. The other
 * two are built from graph dependencies.
 */
private fun configModule(firebaseRemoteConfig:FirebaseRemoteConfig): Module {
        return configCommonModule(
            Factory<DebugConfigSource> { AndroidDebugConfigSource(get()) },
            Factory<RemoteConfigSource> { AndroidRemoteConfigSource(firebaseRemoteConfig) },
            Factory<HardcodedConfigSource> { AndroidHardcodedConfigSource(context = get()) },
            Factory<ConfigRepository> {
                // The repository is assembled from the three sources above. `also` runs
                // `registerConfigParameters()` before the instance is returned, so every
                // repository this lambda produces already has its parameters registered. The
                // registration repeats each time the lambda runs.
                MultiStrategyConfigRepository(
                    remoteSource = get(),
                    debugSource = get(),
                    hardcodedSource = get(),
                ).also { repository ->
                    repository.registerConfigParameters()
                }
            },
        )
}

/**
 * The course navigator needs the caller's `Activity`. `FeedFlowController` and `DeeplinkNavigator`
 * below both resolve it through `parametersOf`.
 */
private fun courseModule(): Module {
        return courseCommonModule(Factory<CourseNavigator> { (activity: Activity) ->
            ActivityCourseNavigator(
                activity
            )
        })
}

/**
 * Provides the thumbnail factory that the forum UI model mapper depends on, built from one graph
 * dependency.
 */
private fun forumModule(): Module {
        return forumCommonModule(
            Factory<ForumUiModelMapper.MediaThumbnailFactory> { ForumMediaThumbnailFactory(get()) }

)
}

/**
 * Android-only landing bindings: the accepted deep-link domains and the UI-test configurator. Both
 * read from `androidContext()`, so they need `androidContext(...)` to have been set on the Koin
 * application.
 */
private fun landingAndroidModule(): Module {
        return module {
            // Koin `single`, so the host list is read from resources once, at first request, and
            // then reused under `acceptedDomainsQualifier`.
            single(qualifier = acceptedDomainsQualifier) { provideDeepLinkDomains(androidContext()) }
            // The `Intent` parameter may be null. The second argument is true only when the app's
            // `FLAG_DEBUGGABLE` bit is set. For example, flags with that bit set AND-ed with the
            // mask give a non-zero value, so the result is true; a release build without the bit
            // gives 0, so false.
            factory { (intent: Intent?) ->
                UiTestsConfigurator(intent, (androidContext().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
            }
        }
}
/**
 * Supplies the landing navigator (which needs an `Activity` parameter) and the deep-link route
 * registry.
 */
private fun landingModule(): Module {
        return landingCommonModule(
            Factory<LandingNavigator> { (activity: Activity) ->
                ContextLandingNavigator(activity)
            },
            Factory<DeepLinkRouteProviderRegistry> {
                // A fresh registry is created on each resolution. `apply` calls `registerAll()` on
                // it before it is returned, so callers never receive an empty registry.
                DeepLinkRouteProviderRegistry().apply {
                    registerAll()
                }
            }
        )
}

/**
 * `PasswordCheckerImpl` takes no dependencies, so it can be built without anything else in the
 * graph.
 */
private fun loginModule(): Module {
        return loginCommonModule (
            Factory<PasswordChecker> { PasswordCheckerImpl() }
        )
}

/**
 * Media bindings: downloading, local content, thumbnails and file paths. The local content source
 * depends on the `FilePathProvider` bound in this same module.
 */
private fun mediaModule(): Module {
        return mediaCommonModule(
            Factory<FileDownloader> {
                // Uses the HTTP client registered under `MEDIA_API_CLIENT` rather than the
                // unqualified one. The URL config comes from the provider bound in `utilModule`.
                AndroidFileDownloader(
                    client = get(qualifier = MEDIA_API_CLIENT),
                    configProvider = get(),
                )
            },
            Factory<LocalMediaContentSource> {
                // Reads local media through the application context and the `FilePathProvider`
                // defined a few lines below.
                AndroidLocalMediaContentSource(
                    context = get(),
                    filePathProvider = get(),
                )
            },
            Factory<MediaThumbnailFactory> {
                // Builds thumbnails from a media repository resolved from the graph.
                AndroidMediaThumbnailFactory(mediaRepository = get())
            },
            Factory<FilePathProvider> {
                // The same construction is repeated in `rusticiModule`.
                AndroidFilePathProvider(context = get())
            },
        )
}

/**
 * The course element navigator needs the caller's `Activity` as a parameter.
 */
private fun playerModule(): Module {
        return playerCommonModule (
            Factory<CommonCourseElementNavigator> { (activity: Activity) ->
                ContextCourseElementNavigator(
                    activity
                )
            }
        )
}

/**
 * The group navigator also needs an `Activity` parameter. `DeeplinkNavigator` resolves it with the
 * activity it was given.
 */
private fun groupModule(): Module = groupCommonModule(
            Factory<GroupNavigator> { (activity: Activity) ->
                ContextGroupNavigator(activity)
            }
)

/**
 * Networking and platform utilities. The application-scope `CoroutineScope` is the process
 * lifecycle scope, which lives as long as the process. The trailing `false` is passed positionally
 * to the common builder, and its meaning is defined there.
 */
private fun utilModule(): Module {
        return utilCommonModule(
            Factory<CoroutineScope>(qualifier = APPLICATION_SCOPE) { ProcessLifecycleOwner.get().lifecycleScope },
            Factory<UrlConfigProvider> {
                // The URL provider is given `defaultApiEnvironment` (Production) and the EU region
                // as its defaults, plus the `Settings` bound at the end of this module.
                SettingsUrlConfigProvider(
                    defaultEnvironment = defaultApiEnvironment,
                    defaultRegion = ApiEnvironment.Region.EU,
                    settings = get()
                )
            },
            Factory<NetworkChecker> { AppNetworkChecker(get()) },
            Single<AuthenticationDelegate> {
                // The account repository is passed as a lambda, so `get()` runs each time the
                // delegate invokes it rather than when the delegate is built. The delegate can
                // therefore be created before the repository is first resolved.
                LogoutAuthenticationDelegate(
                    context = get(),
                    accountRepositoryProvider = { get() }
                )
            },
            Factory<ApiMinVersionDelegate> {
                // Built from the application context only.
                AndroidApiMinVersionDelegate(context = get())
            },
            Factory {
                // No type argument is given, so this is registered under the concrete
                // `ApiRequestDelegate` type and must be requested as such. It combines the URL,
                // min-version, locale and authentication bindings defined in this module. The
                // variant and version literals also appear in `PassbackConfigProvider`; editing
                // one leaves the other unchanged.
                ApiRequestDelegate(
                    variant = "android",
                    versionName = "8.27.1",
                    urlConfigProvider = get(),
                    apiMinVersionDelegate = get(),
                    localeRepository = get(),
                    authenticationDelegate = get(),
                )
            },
            Factory {
                // Also registered under its concrete type. It shares the URL config provider with
                // `ApiRequestDelegate`.
                PassbackConfigProvider(
                    variant = "android",
                    versionName = "8.27.1",
                    urlConfigProvider = get()
                )
            },
            Single<LocaleRepository> {
                // Passed as `Single`, built from the application context. It feeds the
                // `localeRepository` argument of `ApiRequestDelegate`.
                AndroidRamLocaleRepository(context = get())
            },
            Factory<Logger.Printer> {
                // `CrashlyticsLoggerPrinter` is referenced without a constructor call, so each
                // resolution returns that same object.
                CrashlyticsLoggerPrinter
            },
            Factory<Settings> { AndroidSettings(get()) },
            false,
        )
}

/**
 * A getter, so it is evaluated on each access. It currently always yields
 * `ApiEnvironment.Production`.
 */
private val defaultApiEnvironment: ApiEnvironment
    get() = ApiEnvironment.Production

/**
 * Rustici content handling. The downloader uses the unqualified HTTP client, unlike the media
 * downloader, which asks for `MEDIA_API_CLIENT`. The unzipper and writer have no dependencies.
 */
private fun rusticiModule(): Module {
        return rusticiCommonModule(
            Factory<RusticiFileDownloader> { AndroidRusticiFileDownloader(httpClient = get()) },
            Factory<FilePathProvider> { AndroidFilePathProvider(context = get()) },
            Factory<FileUnzipper> { AndroidFileUnzipper() },
            Factory<FileWriter> { AndroidFileWriter() },
        )
}

/**
 * Shared-mode bindings. The download center and both job-service schedulers are passed as
 * `Single`. Each scheduler is built from one graph dependency.
 */
private fun sharedModeModule(): Module {
        return sharedModeCommonModule(
            Single<DownloadCenter> {
                // The download center combines the notification handler, the download manager, the
                // course and path downloaders, and the offline-course deletion dependency, all
                // resolved from the graph.
                AndroidDownloadCenter(
                    globalDownloadNotificationHandler = get(),
                    downloadManager = get(),
                    courseDownloader = get(),
                    pathDownloader = get(),
                    deleteOfflineCourse = get(),
                )
            },
            Single<SyncSharedModeContentJobServiceScheduler> { SyncSharedModeContentJobService.Scheduler(get()) },
            Single<CleanStorageJobServiceScheduler> { CleanStorageJobService.Scheduler(get()) },
        )
}

/**
 * The search navigator needs the caller's `Activity` as a parameter.
 */
private fun searchModule(): Module {
        return searchCommonModule(
            Factory<SearchNavigator> { (activity: Activity) ->
                ContextSearchNavigator(activity)
            }
        )
}

/**
 * The only binding supplied to the validations module here is the player retry navigator, which
 * takes an `Activity` parameter.
 */
private fun validationsModule(): Module {
        return validationsCommonModule(
            Factory<PlayerRetryNavigator> { (activity: Activity) ->
                ContextPlayerRetryNavigator(activity)
            }
        )
}

/**
 * The My Groups navigator takes an `Activity` parameter. `DeeplinkNavigator` resolves it with the
 * same activity it received.
 */
private fun myGroupsModule(): Module {
        return myGroupsCommonModule (
            Factory<MyGroupsNavigator> { (activity: Activity) ->
                ContextMyGroupsNavigator(activity)
            }
        )
}

/**
 * Unlike most navigators here, this one destructures a `FragmentActivity`. A caller passing a
 * plain `Activity` fails when the parameter is read at resolution.
 */
private fun dashboardModule(): Module {
        return managerDashboardCommonModule(
            Factory<ManagerDashboardNavigator> { (activity: FragmentActivity) ->
                ContextManagerDashboardNavigator(activity)
            },
        )
}

/**
 * Checks the five host resources in order and keeps only those not equal to the literal `"null"`.
 * The result holds between zero and five entries. For example, if hosts 1 and 2 are set and 3 to 5
 * are `"null"`, the result is a two-element list in that order. The comparison is exact and
 * case-sensitive.
 */
private fun provideDeepLinkDomains(context: Context): List<String> {
    // Unconfigured hosts resolve to the literal string "null" and are skipped
    return listOf(
        R.string.deep_link_host_1,
        R.string.deep_link_host_2,
        R.string.deep_link_host_3,
        R.string.deep_link_host_4,
        R.string.deep_link_host_5,
    ).mapNotNull { context.getString(it).takeIf { string -> string != "null" } }
}

/**
 * Loads the Android-only modules. Unlike `initCommonModules`, it returns `Unit`, so it cannot be
 * chained. Several entries (offline, debug) are private zero-argument wrappers that call imported
 * builders of the same name with extra arguments.
 */
fun KoinApplication.initAndroidModules() {
    modules(
        achievementsAndroidModule(),
        activityStarterAndroidModule(),
        analyticsAndroidModule(),
        attachmentsAndroidModule(),
        courseFragmentModule(),
        debugAndroidModule(),
        challengeAndroidModule(),
        landingAndroidModule(),
        loginAndroidModule(),
        mainFeedAndroidModule(),
        mediaPreviewListAndroidModule(),
        managerDashboardAndroidModule(),
        miscAndroidModule(),
        myTrainingsAndroidModule(),
        navigationAndroidModule(),
        offlineAndroidModule(),
        playerAndroidModule(),
        playerCoreAndroidModule(),
        richTextAndroidModule(),
        rusticiAndroidModule(),
        scormPlayerAndroidModule(),
        sessionListenersAndroidModule(),
        sharedModeAndroidModule(),
        userListModule(),
        utilAndroidModule(),
    )
}

/**
 * Calls the imported builder of the same name (chosen by argument count) and supplies a
 * `NotificationCenter` built on the application context.
 */
private fun offlineAndroidModule(): Module {
        return offlineAndroidModule(
            Factory<NotificationCenter> {
                NotificationCenterImpl(context = get())
            }
        )
}

/**
 * Calls the imported `offlineCommonModule` overload, passing the offline-attempts sync scheduler
 * as a `Single`.
 */
private fun offlineCommonModule(): Module {
        return offlineCommonModule(
            Single<SyncOfflineAttemptsJobServiceScheduler> {
                SyncOfflineAttemptsJobService.Scheduler(get())
            }
        )
}

/**
 * Passes fixed flavor and build-type strings to the debug module instead of reading them at
 * runtime.
 */
private fun debugAndroidModule(): Module {
        return debugAndroidModule(
            flavor = "courir",
            buildType = "release",
        )
}

/**
 * Miscellaneous UI helpers. Both informers take a `CoroutineScope` from the caller as a parameter,
 * so their work runs in the caller's scope.
 */
private fun miscAndroidModule(): Module {
        return module {

            // `factoryOf` with a constructor reference makes Koin resolve each constructor
            // argument through `get()`, creating a new `MediaViewerLauncher` per request.
            factoryOf(::MediaViewerLauncher)

            // The caller must pass a `CoroutineScope` with `parametersOf`. The detail presenter
            // comes from the graph.
            factory<ImpersonationInformer> { (coroutineScope: CoroutineScope) ->
                ImpersonationInformer(
                    coroutineScope = coroutineScope,
                    detailPresenter = get(),
                )
            }

            // No type argument is given, so this is registered under the concrete
            // `LegalAgreementsInformer` type and takes the caller's scope as a parameter.
            factory { (scope: CoroutineScope) ->
                LegalAgreementsInformer(
                    coroutineScope = scope,
                    presenter = get(),
                )
            }
        }
}

/**
 * Binds navigator interfaces to Android implementations and exposes intent builders under
 * qualifiers. Most are Koin `factory` definitions, so every request builds a new navigator around
 * the activity it was given, and nothing retains an `Activity` between requests.
 */
private fun navigationAndroidModule(): Module {
        return module {
            // Both navigators take a plain `Activity` parameter.
            factory<PathStepsNavigator> { (activity: Activity) -> ContextPathStepsNavigator(activity) }
            factory<LocationNavigator> { (activity: Activity) -> ContextLocationNavigator(activity) }
            // Takes a plain `Activity` parameter.
            factory<ExternalPluginNavigator> { (activity: Activity) ->
                ContextExternalPluginNavigator(activity)
            }
            // Requires a `FragmentActivity` parameter. It also resolves the external-navigation
            // confirmation interactor and the account repository from the graph.
            factory<ExternalNavigator> { (activity: FragmentActivity) ->
                AndroidExternalNavigator(
                    activity = activity,
                    externalNavigationConfirmationStatusInteractor = get(),
                    accountRepository = get()
                )
            }
            // Takes a plain `Activity` parameter.
            factory<ExternalLinkNavigator> { (activity: Activity) -> ContextExternalLinkNavigator(activity) }
            // Takes a plain `Activity` parameter.
            factory<UserSettingsNavigator> { (activity: Activity) ->
                ContextUserSettingsNavigator(activity)
            }
            // Takes a plain `Activity` parameter.
            factory<UserFeedNavigator> { (activity: Activity) -> ContextUserFeedNavigator(activity) }
            // Takes a plain `Activity` parameter.
            factory<HistoryNavigator> { (activity: Activity) ->
                ContextHistoryNavigator(activity)
            }
            // The parameter must be an `AppCompatActivity`. Passing a less specific activity fails
            // when the parameter is read at resolution.
            factory<ValidationsNavigator> { (appCompatActivity: AppCompatActivity) ->
                AndroidValidationsNavigator(
                    activity = appCompatActivity
                )
            }
            // Takes a plain `Activity` parameter.
            factory<CorrectionsNavigator> { (activity: Activity) ->
                ContextCorrectionsNavigator(
                    activity = activity
                )
            }
            // The activity is handed to the navigator as its `context` argument.
            factory<ForumNavigator> { (activity: Activity) ->
                ContextForumNavigator(
                    context = activity
                )
            }
            // Registered under the concrete class, with no interface.
            factory { (activity: Activity) ->
                MediaSharingNavigator(
                    activity = activity,
                )
            }
            // Registered under the concrete class, with no interface.
            factory {(activity: Activity) ->
                MediaViewerNavigator(
                    activity = activity,
                )
            }
            // Takes no parameters, so the `context` it gets is the application context from
            // `appModule`, not an activity.
            factory {
                MediaViewerStarter(
                    context = get(),
                    mediaContentRepository = get()
                )
            }
            // Takes a plain `Activity` parameter.
            factory<ProfileNavigator> { (activity: Activity) ->
                ContextProfileNavigator(activity)
            }
            // Takes a plain `Activity` parameter.
            factory<ResetPasswordNavigator> { (activity: Activity) ->
                ActivityResetPasswordNavigator(activity)
            }
            // Takes a plain `Activity` parameter.
            factory<ChangeForgottenPasswordNavigator> { (activity: Activity) ->
                ActivityChangeForgottenPasswordNavigator(activity)
            }
            // Takes a plain `Activity` parameter.
            factory<LoginNavigator> { (activity: Activity) ->
                ActivityLoginNavigator(activity)
            }
            // Takes a plain `Activity` parameter.
            factory<UserNavigator> { (activity: Activity) ->
                ActivityUserNavigator(activity)
            }
            // The controller is built around the caller's delegate. The course navigator is
            // resolved with `delegate.requireContext()` as its parameter. Because the course
            // factory destructures an `Activity`, that context must be an `Activity` at call time,
            // or resolution fails.
            factory<FeedFlowController> { (delegate: FeedFlowControllerDelegate) ->
                FeedFlowControllerImpl(
                    delegate = delegate,
                    mediaPreviewerStarter = get(),
                    courseNavigator = get<CourseNavigator> { parametersOf(delegate.requireContext()) }
                )
            }

            // Inside a `LoginActivity` scope, `HomeNavigator` is `scoped`, so the first resolution
            // is cached for that scope's lifetime. Later requests in the same scope get that
            // instance regardless of the parameters passed. Outside such a scope, the `factory`
            // below applies.
            scope<LoginActivity> {
                scoped<HomeNavigator> { (activity: Activity) ->
                    ActivityHomeNavigator(activity)
                }
            }

            // Takes a plain `Activity` parameter.
            factory<MySessionsNavigator> { (activity: Activity) -> ContextMySessionsNavigator(activity) }
            // Also resolves analytics from the graph.
            factory<ClassroomNavigator> { (activity: Activity) -> ContextClassroomNavigator(activity = activity, analytics = get()) }
            // The unscoped definition, used outside a `LoginActivity` scope. It builds a new
            // instance on every request.
            factory<HomeNavigator> { (activity: Activity) -> ActivityHomeNavigator(activity) }
            // Takes a plain `Activity` parameter.
            factory<RichTextNavigator> { (activity: Activity) -> AndroidRichTextNavigator(activity) }
            // Requires an `AppCompatActivity` and resolves 13 navigators, passing that activity to
            // each. Because `AppCompatActivity` extends `FragmentActivity`, the same parameter
            // satisfies the path, external and manager-dashboard factories that destructure
            // `FragmentActivity`. Resolution fails if any one of the 13 types has no binding in
            // the graph.
            factory<DeeplinkNavigator> { (activity: AppCompatActivity) ->
                val challengeNavigator = get<ChallengeNavigator> { parametersOf(activity) }
                val changeForgottenPasswordNavigator = get<ChangeForgottenPasswordNavigator> { parametersOf(activity) }
                val courseNavigator = get<CourseNavigator> { parametersOf(activity) }
                val createAccountNavigator = get<CreateAccountNavigator> { parametersOf(activity) }
                val externalNavigator = get<ExternalNavigator> { parametersOf(activity) }
                val forumNavigator = get<ForumNavigator> { parametersOf(activity) }
                val groupNavigator = get<GroupNavigator> { parametersOf(activity) }
                val homeNavigator = get<HomeNavigator> { parametersOf(activity) }
                val loginNavigator = get<LoginNavigator> { parametersOf(activity) }
                val myGroupsNavigator = get<MyGroupsNavigator> { parametersOf(activity) }
                val pathNavigator = get<PathNavigator> { parametersOf(activity) }
                val profileNavigator = get<ProfileNavigator> { parametersOf(activity) }
                val managerDashboardNavigator = get<ManagerDashboardNavigator> { parametersOf(activity) }
                DeeplinkNavigator(
                    challengeNavigator = challengeNavigator,
                    changeForgottenPasswordNavigator = changeForgottenPasswordNavigator,
                    courseNavigator = courseNavigator,
                    createAccountNavigator = createAccountNavigator,
                    externalNavigator = externalNavigator,
                    forumNavigator = forumNavigator,
                    groupNavigator = groupNavigator,
                    homeNavigator = homeNavigator,
                    loginNavigator = loginNavigator,
                    myGroupsNavigator = myGroupsNavigator,
                    pathNavigator = pathNavigator,
                    profileNavigator = profileNavigator,
                    managerDashboardNavigator = managerDashboardNavigator
                )
            }

            // Requires a `FragmentActivity` and also uses the URL config provider from
            // `utilModule`.
            factory<PathNavigator> { (activity: FragmentActivity) ->
                ActivityPathNavigator(
                    activity,
                    urlConfigProvider = get()
                )
            }
            // Under `homeIntentQualifier`, builds a `HomeActivity` intent from a `HomeTab`
            // parameter. `with(ActivityHomeNavigator)` brings its `toId()` extension into scope to
            // turn the tab into an id. The intent uses the application context.
            factory(qualifier = homeIntentQualifier) { (tab: HomeTab) ->
                HomeActivity.createIntent(context = get(), tabId = with(ActivityHomeNavigator) { tab.toId() })
            }
            // Under `correctionIntentQualifier`, takes the wrong-attempt id as a `String`
            // parameter.
            factory(qualifier = correctionIntentQualifier) { (id: String) ->
                LearnerCorrectionDetailActivity.createIntent(context = get(), wrongAttemptId = id)
            }
            // Under `correctionsIntentQualifier`, takes no parameters.
            factory(qualifier = correctionsIntentQualifier) {
                CorrectionsActivity.createIntent(context = get())
            }
            // Under `myProfileIntentQualifier`, builds the My Profile intent from the application
            // context.
            factory(qualifier = myProfileIntentQualifier) {
                MyProfileActivity.newIntent(context = get())
            }
        }
}

/**
 * Provides the rich-text table presenter.
 */
private fun richTextAndroidModule(): Module {
        return module {
            // The caller supplies the `CoroutineScope` for the presenter. Its config provider and
            // media interactors are resolved from the graph.
            factory {
                (scope: CoroutineScope) ->
                RichTextTablePresenter(
                    scope = scope,
                    configProvider = get(),
                    loadMediaInteractor = get(),
                    getMediaViewerNavigationInteractor = get(),
                )
            }
        }
}

/**
 * Registers each session listener under its concrete class with `factoryOf`, so each request
 * constructs a new instance with its constructor arguments resolved through `get()`.
 */
private fun sessionListenersAndroidModule(): Module {
        return module {
            factoryOf(::AccountUserDataManager)
            // `SessionAnalyticsManager` is the import alias for
            // `com.m360.android.util.AnalyticsManager`. It is a different type from the
            // `AnalyticsManager` interface bound in `analyticsModule`.
            factoryOf(::SessionAnalyticsManager)
            factoryOf(::BatchManager)
            factoryOf(::CrashlyticsUserDataManager)
            factoryOf(::OfflineServiceManager)
            factoryOf(::PendoSessionManager)
            factoryOf(::RemoteConfigManager)
            // Constructor arguments for each listener are resolved from the graph when the
            // listener is requested, not when this module is loaded.
            factoryOf(::RusticiSessionListener)
        }
}
