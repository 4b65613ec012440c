package com.m360.android.profile

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.fragment.app.FragmentActivity
import com.m360.android.deeplink.navigation.AndroidExternalNavigator
import com.m360.android.externallink.navigation.ContextExternalLinkNavigator
import com.m360.android.forum.ForumTestApp
import com.m360.android.login.core.model.PasswordCheckerImpl
import com.m360.android.login.ui.login.LoginActivityDebugDelegate
import com.m360.android.navigation.ContextUserSettingsNavigator
import com.m360.android.certificate.navigation.ContextCertificateNavigator
import com.m360.android.navigation.ContextHistoryNavigator
import com.m360.android.validations.AndroidValidationsNavigator
import com.m360.android.validations.navigation.ContextCorrectionsNavigator
import com.m360.mobile.validations.navigation.ValidationsNavigator
import com.m360.mobile.validations.ui.CorrectionsNavigator
import androidx.appcompat.app.AppCompatActivity
import com.m360.mobile.certificate.navigation.CertificateNavigator
import com.m360.mobile.deeplink.navigation.ExternalNavigator
import com.m360.mobile.feed.navigation.UserFeedNavigator
import com.m360.android.navigation.ContextUserFeedNavigator
import com.m360.mobile.history.di.historyCommonModule
import com.m360.mobile.history.navigation.HistoryNavigator
import com.m360.mobile.externallink.di.externalLinkCommonModule
import com.m360.mobile.externallink.navigation.ExternalLinkNavigator
import com.m360.mobile.login.core.helper.PasswordChecker
import com.m360.mobile.profile.di.profileCommonModule
import com.m360.android.offline.download.AndroidDownloadCenter
import com.m360.android.sharedmode.service.CleanStorageJobService
import com.m360.android.sharedmode.service.SyncSharedModeContentJobService
import com.m360.mobile.sharedmode.core.boundary.CleanStorageJobServiceScheduler
import com.m360.mobile.sharedmode.core.boundary.SyncSharedModeContentJobServiceScheduler
import com.m360.mobile.sharedmode.di.sharedModeCommonModule
import com.m360.mobile.database.di.databaseCommonModule
import com.m360.mobile.sharedmode.util.DownloadCenter
import com.m360.mobile.util.di.Single
import com.m360.mobile.usersettings.di.userSettingsCommonModule
import com.m360.mobile.usersettings.navigation.UserSettingsNavigator
import com.m360.stub.ApiStandIn
import org.junit.Assert.assertTrue
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.Shadows.shadowOf

/**
 * The profile's modules as KoinInitializer joins them, on the forum's (ForumTestApp), signed in as
 * the stand-in's user-1; web pages open through the real ExternalNavigator.
 */
class ProfileTestApp(val standIn: ApiStandIn) {
    val account = ForumTestApp(standIn).account

    init {
        loadKoinModules(
            listOf(
                profileCommonModule(),
                historyCommonModule(),
                userSettingsCommonModule(),
                externalLinkCommonModule(),
                databaseCommonModule(),
                sharedModeCommonModule(
                    Single<DownloadCenter> { AndroidDownloadCenter(get(), get(), get(), get(), get()) },
                    Single<SyncSharedModeContentJobServiceScheduler> { SyncSharedModeContentJobService.Scheduler(get()) },
                    Single<CleanStorageJobServiceScheduler> { CleanStorageJobService.Scheduler(get()) },
                ),
                module {
                    factory<PasswordChecker> { PasswordCheckerImpl() }
                    factory { LoginActivityDebugDelegate(get(), "release") }
                    factory<UserSettingsNavigator> { (activity: Activity) -> ContextUserSettingsNavigator(activity) }
                    factory<ExternalLinkNavigator> { (activity: Activity) -> ContextExternalLinkNavigator(activity) }
                    factory<ExternalNavigator> { (activity: FragmentActivity) -> AndroidExternalNavigator(activity, get(), get()) }
                    factory<HistoryNavigator> { (activity: Activity) -> ContextHistoryNavigator(activity) }
                    factory<CertificateNavigator> { (activity: Activity) -> ContextCertificateNavigator(activity) }
                    factory<UserFeedNavigator> { (activity: Activity) -> ContextUserFeedNavigator(activity) }
                    factory<ValidationsNavigator> { (activity: AppCompatActivity) -> AndroidValidationsNavigator(activity) }
                    factory<CorrectionsNavigator> { (activity: Activity) -> ContextCorrectionsNavigator(activity) }
                },
            ),
        )
    }

    /** Runs the main looper, and Compose's frames when [compose] is given, until [condition] holds. */
    fun idleUntil(compose: ComposeTestRule? = null, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue(System.currentTimeMillis() < deadline)
            shadowOf(Looper.getMainLooper()).idle()
            compose?.waitForIdle()
            Thread.sleep(10)
        }
    }

    fun nextStarted(compose: ComposeTestRule? = null): Intent {
        var started: Intent? = null
        idleUntil(compose) { shadowOf(account.context).nextStartedActivity?.also { started = it } != null }
        return started!!
    }
}
