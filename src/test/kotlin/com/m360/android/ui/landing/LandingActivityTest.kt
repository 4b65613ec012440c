package com.m360.android.ui.landing

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.m360.android.login.core.model.PasswordCheckerImpl
import com.m360.android.ui.landing.view.LandingActivity
import com.m360.mobile.account.AccountTestApp
import com.m360.mobile.home.navigation.HomeNavigation
import com.m360.mobile.login.core.helper.PasswordChecker
import com.m360.mobile.login.di.loginCommonModule
import com.m360.mobile.login.navigation.LoginNavigation
import com.m360.mobile.util.di.Factory
import com.m360.mobile.util.navigation.HomeTab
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
import org.koin.core.context.loadKoinModules
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LandingActivityTest {
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: TestRule = RuleChain.outerRule(KoinRule()).around(compose)

    private val standIn = ApiStandIn()
    private val app by lazy { AccountTestApp(standIn.url) }

    @After
    fun closeStandIn() = standIn.close()

    private fun launch(url: String? = null): ActivityScenario<LandingActivity> =
        ActivityScenario.launch(LandingActivity.newIntent(app.context, url))

    private fun awaitNavigation() = app.awaitNavigation()

    @Test
    fun `without a stored session landing opens login`() {
        app
        launch()

        assertEquals(LoginNavigation.Login(isFirstLogin = true), awaitNavigation())
    }

    @Test
    fun `with a stored session landing goes home`() {
        app.storeSession()
        launch()

        assertEquals(HomeNavigation(clearBackStack = true), awaitNavigation())
    }

    @Test
    fun `a link opens its route, or login first without a session`() {
        app.storeSession()
        launch("https://app.example.com/home/discover?companyId=company-1")
        assertEquals(HomeNavigation(tab = HomeTab.Discover, clearBackStack = true), awaitNavigation())
        assertEquals(1, standIn.requests.count { it.path == "/me" })

        app.authenticationDao.clear()
        app.navigations.clear()
        launch("https://app.example.com/home")
        assertEquals(
            LoginNavigation.Login(isFirstLogin = false, deepLinkUrl = "https://app.example.com/home"),
            awaitNavigation(),
        )
    }

    @Test
    fun `a link of another host is passed on as unsupported`() {
        app.storeSession()
        launch("https://elsewhere.example.org/home")

        assertEquals(HomeNavigation(clearBackStack = true, unsupportedUrl = "https://elsewhere.example.org/home"), awaitNavigation())
    }

    @Test
    fun `a link that can't be checked offline shows the error, and retry opens it`() {
        app.storeSession()
        val offline = ApiStandIn().apply { close() }
        app.settings.write(SettingsUrlConfigProvider.BASE_URL_KEY, offline.url)
        launch("https://app.example.com/home?companyId=company-1")

        compose.waitUntil(10_000) { compose.onAllNodes(hasText("No connection")).fetchSemanticsNodes().isNotEmpty() }
        app.settings.write(SettingsUrlConfigProvider.BASE_URL_KEY, standIn.url)
        compose.onNodeWithText("Retry").performClick()

        assertEquals(HomeNavigation(clearBackStack = true), awaitNavigation())
    }

    @Test
    fun `a link of another company than the user's opens login`() {
        app.storeSession()
        launch("https://app.example.com/home?companyId=company-2")

        assertEquals(LoginNavigation.Login(isFirstLogin = true), awaitNavigation())
    }

    @Test
    fun `a magic link logs in and goes home, a used one opens login with the expired error`() {
        loadKoinModules(app.run { loginCommonModule(Factory<PasswordChecker> { PasswordCheckerImpl() }) })
        standIn.data.getOrPut("magicLinks") { mutableListOf() } += buildJsonObject {
            put("id", JsonPrimitive("magic-1"))
            put("userId", JsonPrimitive("user-1"))
        }
        val link = "https://app.example.com/auth/magic-link?token=magic-1"
        launch(link)
        assertEquals(HomeNavigation(clearBackStack = true), awaitNavigation())
        assertNotNull(app.authenticationDao.get())

        app.navigations.clear()
        launch(link)
        assertEquals(LoginNavigation.Login(showExpiredMagicLinkError = true), awaitNavigation())
    }
}
