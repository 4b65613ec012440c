package com.m360.android.profile

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.m360.android.R
import com.m360.android.navigation.ContextUserSettingsNavigator
import com.m360.android.ui.settings.UserSettingsActivity
import com.m360.mobile.deeplink.core.interactor.ExternalNavigationConfirmationStatusInteractor
import com.m360.android.login.ui.login.LoginActivity
import com.m360.mobile.usersettings.navigation.UserSettingsNavigation
import com.m360.mobile.sharedmode.core.boundary.SharedModeRepository
import com.m360.stub.ApiStandIn
import com.m360.test.KoinRule
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.koin.mp.KoinPlatform.getKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class UserSettingsTest {
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(KoinRule()).around(compose)

    private val standIn = ApiStandIn()
    private val app by lazy { ProfileTestApp(standIn) }

    @After
    fun closeStandIn() = standIn.close()

    @Test
    fun `settings show the company's legal links, remember auto-opened links and shared mode (saying so once), and log out`() {
        app
        val caller = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        ContextUserSettingsNavigator(caller).navigate(UserSettingsNavigation)
        val started = shadowOf(caller).nextStartedActivity
        assertEquals(UserSettingsActivity::class.java.name, started.component?.className)
        ActivityScenario.launch<UserSettingsActivity>(started).use {
            // Privacy policy appearing marks that the settings have loaded. The following checks
            // read the same loaded state.
            compose.waitUntil(60_000) { compose.onAllNodes(hasText("Privacy policy")).fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("Terms of use").assertExists()
            compose.onNodeWithText("Mobile terms of use").assertDoesNotExist()
            // ProfileTestApp set the isAutomatedTranslationEnabled default to true, and the entry
            // shows under that default.
            compose.onNodeWithText("Automated translation").assertExists()

            compose.onNodeWithText("Open web links without asking").performClick()
            compose.waitForIdle()
            // Reads the status through the interactor on each pass until
            // automaticallyOpenExternalLink is true. The cast fails the test if the response is
            // not Success.
            app.idleUntil {
                val status = runBlocking { getKoin().get<ExternalNavigationConfirmationStatusInteractor>().status() }
                (status as ExternalNavigationConfirmationStatusInteractor.Response.Success).automaticallyOpenExternalLink
            }

            compose.onNodeWithText("Shared mode").performClick()
            app.idleUntil { getKoin().get<SharedModeRepository>().isSharedModeActivated() }
            // Waits for the repository to report shared mode before checking the toast text.
            app.idleUntil { ShadowToast.getTextOfLatestToast() == app.account.context.getString(R.string.shared_mode_enabled) }
            compose.waitForIdle()
            // Exactly one toast was shown over the whole test, so the shared mode message appeared
            // only once.
            assertEquals(1, ShadowToast.shownToastCount())

            compose.onNodeWithText("Log out").performClick()
            app.account.awaitStarted(LoginActivity::class.java)
            assertTrue(standIn.requests.any { it.path == "/auth/sessions/logout" })
        }
    }
}
