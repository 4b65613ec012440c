/*
 * Checks where LandingActivity sends the user under Robolectric, with or without a stored session
 * and for each kind of link it is launched with. Each test stores or clears the session through
 * app, launches landing with an optional URL, then reads the next started intent from the
 * application's shadow. It asserts that intent's target class and extras. standIn answers the API
 * calls and records them, so a test can also count requests or seed data before launch. Several
 * tests launch the started intent in turn, to check what that screen shows or does.
 */
package com.m360.android.ui.landing

import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.onNodeWithTag
import com.m360.android.login.ui.accountcreation.AccountCreationActivity
import com.m360.android.login.ui.changeforgottenpassword.ChangeForgottenPasswordActivity
import com.m360.android.ui.course.view.CourseActivity
import com.m360.mobile.managerdashboard.ui.ManagerDashboardActivity
import org.robolectric.Shadows.shadowOf
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.m360.android.ui.landing.view.LandingActivity
import com.m360.android.ui.landing.view.UiTestsConfigurator
import com.m360.mobile.account.AccountTestApp
import com.m360.android.ui.home.HomeActivity
import com.m360.android.login.ui.login.LoginActivity
import com.m360.mobile.home.ui.HomeUiModel
import com.m360.mobile.util.network.SettingsUrlConfigProvider
import com.m360.stub.ApiStandIn
import com.m360.test.KoinRule
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LandingActivityTest {
    /**
     * An empty compose rule: each test launches its own activities through ActivityScenario, and
     * this rule only finds and drives their Compose content.
     */
    private val compose = createEmptyComposeRule()

    /**
     * KoinRule wraps the compose rule, so the dependency graph exists before any screen starts and
     * is torn down after it.
     */
    @get:Rule
    val rules: TestRule = RuleChain.outerRule(KoinRule()).around(compose)

    private val standIn = ApiStandIn()
    /**
     * Lazy, so app is built only when a test first touches it. Tests that need no session evaluate
     * app alone to build it before launch.
     */
    private val app by lazy { AccountTestApp(standIn.url) }

    @After
    fun closeStandIn() = standIn.close()

    /**
     * url is passed to newIntent as the link landing resolves; null launches landing with no link.
     */
    private fun launch(url: String? = null): ActivityScenario<LandingActivity> =
        ActivityScenario.launch(LandingActivity.newIntent(app.context, url))

    /** The screen that landing started, once its navigator has. */
    private fun awaitStarted(): Intent {
        // Polls for at most a minute, draining the main looper each round; checkNotNull fails the
        // test when nothing arrives in time.
        val deadline = System.currentTimeMillis() + 60_000
        var started: Intent? = null
        while (started == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            // Starts recorded on the application context are consumed one per round. A relaunch of
            // LandingActivity itself is dropped, and the next start is read.
            started = shadowOf(app.context).nextStartedActivity?.takeIf { it.component?.className != LandingActivity::class.java.name }
            Thread.sleep(10)
        }
        return checkNotNull(started)
    }

    /** Home opened by its navigator, on a new task, on [tab], with the [unsupportedUrl] passed on. */
    private fun assertHome(tab: HomeUiModel.Tab.Id = HomeUiModel.Tab.Id.MyWork, unsupportedUrl: String? = null) = awaitStarted().let {
        assertEquals(HomeActivity::class.java.name, it.component?.className)
        // Only the clear-task bit is compared, so other flags on the intent don't affect the
        // check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, it.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK)
        assertEquals(tab, it.getSerializableExtra("tabId"))
        assertEquals(unsupportedUrl, it.getStringExtra("unsupportedUrl"))
    }

    /** Login opened by its navigator, with the [deepLink] to follow, or the expired link's error. */
    private fun assertLogin(deepLink: String? = null, expiredMagicLink: Boolean = false) = awaitStarted().let {
        assertEquals(LoginActivity::class.java.name, it.component?.className)
        assertEquals(deepLink, it.getStringExtra("deeplink"))
        assertEquals(expiredMagicLink, it.getBooleanExtra("show_magic_link_error", false))
    }

    @Test
    fun `without a stored session landing opens login`() {
        // Evaluating app builds the test app without storing a session.
        app
        launch()

        assertLogin()
    }

    @Test
    fun `with a stored session landing goes home, on the server of its settings whatever the launching intent names`() {
        app.storeSession()
        // The extra names another server. The assertion below requires the settings to keep
        // standIn's url despite it.
        ActivityScenario.launch<LandingActivity>(
            LandingActivity.newIntent(app.context, null).putExtra(UiTestsConfigurator.EXTRA_API_BASE_URL, "https://elsewhere.example.org"),
        )

        assertHome()
        assertEquals(standIn.url, app.settings.readString(SettingsUrlConfigProvider.BASE_URL_KEY))
    }

    @Test
    fun `a link opens its route, or login first without a session`() {
        app.storeSession()
        launch("https://app.example.com/home/discover?companyId=company-1")
        assertHome(HomeUiModel.Tab.Id.Discover)
        // Resolving this link must call /me exactly once.
        assertEquals(1, standIn.requests.count { it.path == "/me" })

        // Clearing the stored authentication signs the user out. The same kind of link then opens
        // login, which carries it as its deeplink.
        app.authenticationDao.clear()
        launch("https://app.example.com/home")
        assertLogin(deepLink = "https://app.example.com/home")
    }

    @Test
    fun `a course link opens the course screen on its course`() {
        app.storeSession()
        launch("https://app.example.com/course/play/course-1")

        val started = awaitStarted()
        assertEquals(CourseActivity::class.java.name, started.component?.className)
        assertEquals("course-1", started.getParcelableExtra<CourseActivity.Params>("key_params")!!.attemptContext.courseId.raw)
    }

    @Test
    fun `a link the app doesn't open goes from home, or from login signed out, to the browser`() {
        app.storeSession()
        // A link on a host the app doesn't serve goes home, with the whole URL passed on as
        // unsupportedUrl.
        launch("https://elsewhere.example.org/home")
        assertHome(unsupportedUrl = "https://elsewhere.example.org/home")

        // Known host, unknown path: the started screen is home when signed in, login when not, and
        // assertBrowsed checks that it offers the browser.
        val link = "https://app.example.com/nowhere/42"
        launch(link)
        assertBrowsed(link, awaitStarted().also { assertEquals(HomeActivity::class.java.name, it.component?.className) })

        app.authenticationDao.clear()
        launch(link)
        assertBrowsed(link, awaitStarted().also { assertEquals(LoginActivity::class.java.name, it.component?.className) })
    }

    /** The screen of [intent] asks, then the browser opens [link]. */
    private fun assertBrowsed(link: String, intent: Intent) = ActivityScenario.launch<android.app.Activity>(intent).use {
        compose.waitUntil(60_000) { compose.onAllNodes(hasText("Open in browser")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Open in browser").performClick()
        compose.waitForIdle()
        // Drains started intents until the first ACTION_VIEW, skipping any other start. If none is
        // found, browsed is null and the equality fails.
        val browsed = generateSequence { shadowOf(app.context).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_VIEW }
        assertEquals(link, browsed?.dataString)
    }

    @Test
    fun `a link that can't be checked offline shows the error, and retry opens it`() {
        app.storeSession()
        // A closed ApiStandIn gives a URL that nothing answers. Writing it as the base URL makes
        // every API call fail the way an offline device would.
        val offline = ApiStandIn().apply { close() }
        app.settings.write(SettingsUrlConfigProvider.BASE_URL_KEY, offline.url)
        launch("https://app.example.com/home?companyId=company-1")

        compose.waitUntil(60_000) { compose.onAllNodes(hasText("No connection")).fetchSemanticsNodes().isNotEmpty() }
        // Settings point back at the running standIn before Retry, so the retried check reaches
        // it.
        app.settings.write(SettingsUrlConfigProvider.BASE_URL_KEY, standIn.url)
        compose.onNodeWithText("Retry").performClick()

        assertHome()
    }

    @Test
    fun `a link of another company than the user's opens login`() {
        app.storeSession()
        launch("https://app.example.com/home?companyId=company-2")

        assertLogin()
    }

    @Test
    fun `a magic link logs in and goes home, a used one opens login with the expired error`() {
        app
        // Seeds a magic link for user-1 before launch. The first launch with token magic-1 signs
        // in; the second, with the same token, must open login with the expired error.
        standIn.data.getOrPut("magicLinks") { mutableListOf() } += buildJsonObject {
            put("id", JsonPrimitive("magic-1"))
            put("userId", JsonPrimitive("user-1"))
        }
        val link = "https://app.example.com/auth/magic-link?token=magic-1"
        launch(link)
        assertHome()
        assertNotNull(app.authenticationDao.get())

        launch(link)
        assertLogin(expiredMagicLink = true)
    }

    @Test
    fun `a reset password link opens the change of the forgotten password`() {
        app
        launch("https://app.example.com/auth/reset-password?token=reset-1")

        val started = awaitStarted()
        assertEquals(ChangeForgottenPasswordActivity::class.java.name, started.component?.className)
        // Launching the started intent checks that the password screen builds and shows its
        // newPassword field.
        ActivityScenario.launch<ChangeForgottenPasswordActivity>(started).use {
            compose.onNodeWithTag("newPassword").assertExists()
        }
    }

    @Test
    fun `a sign-up link opens the account creation with its token and route`() {
        // Nothing touches app before launch, so launch builds it through app.context with no
        // session. The route parameter is URL-encoded and must arrive decoded in the extra.
        launch("https://app.example.com/auth/sign-up?token=sign-1&route=https%3A%2F%2Fapp.example.com%2Fhome")

        val started = awaitStarted()
        assertEquals(AccountCreationActivity::class.java.name, started.component?.className)
        assertEquals("sign-1", started.getStringExtra("signToken"))
        assertEquals("https://app.example.com/home", started.getStringExtra("route"))
    }

    @Test
    fun `a dashboard link opens the manager dashboard`() {
        app.storeSession()
        launch("https://app.example.com/dashboard")

        val started = awaitStarted()
        assertEquals(ManagerDashboardActivity::class.java.name, started.component?.className)
        ActivityScenario.launch<ManagerDashboardActivity>(started).use {
            // Waits up to a minute for the dashboard to show text loaded from standIn.
            compose.waitUntil(60_000) { compose.onAllNodes(hasText("Team onboarding")).fetchSemanticsNodes().isNotEmpty() }
        }
    }
}
