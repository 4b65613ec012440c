/*
 * Runs a logout against an ApiStandIn server with a stored session. It then checks that the server
 * received the logout call with the stored token, that the tokens were cleared, and that session
 * listeners heard onLogout. Finally it launches LandingActivity and waits for LoginActivity to
 * start.
 */
package com.m360.mobile.login

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import com.m360.android.ui.landing.view.LandingActivity
import com.m360.mobile.account.AccountTestApp
import com.m360.mobile.account.core.boundary.SessionListener
import com.m360.mobile.account.core.boundary.SessionService
import com.m360.mobile.login.core.interactor.LogoutInteractor
import com.m360.android.login.ui.login.LoginActivity
import com.m360.mobile.util.Success
import com.m360.stub.ApiStandIn
import com.m360.test.KoinRule
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.koin.mp.KoinPlatform.getKoin
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LogoutTest {
    /**
     * Koin is the outer rule, so it is started before the compose rule and stopped after it.
     */
    @get:Rule
    val rules: TestRule = RuleChain.outerRule(KoinRule()).around(createEmptyComposeRule())

    private val standIn = ApiStandIn()

    @After
    fun closeStandIn() = standIn.close()

    @Test
    fun `log out tells the stand-in, forgets the tokens, tells the listeners, and landing then opens login`() = runBlocking<Unit> {
        val app = AccountTestApp(standIn.url)
        // Storing the session provides the access token that the logout request must carry.
        app.storeSession()
        val events = mutableListOf<String>()
        // Only onLogout records an event, so the list shows exactly how many logouts were
        // announced.
        getKoin().get<SessionService>().addListener(object : SessionListener {
            override suspend fun onAppCreated() = Unit
            override suspend fun onAppStarted() = Unit
            override suspend fun onLogin() = Unit
            override suspend fun onLogout() {
                events += "logout"
            }
        })

        assertEquals(Success(null), getKoin().get<LogoutInteractor>().logout())

        // single fails if logout was sent zero times or more than once.
        val logout = standIn.requests.single { it.path == "/auth/sessions/logout" }
        assertEquals("Bearer access-1", logout.header("authorization"))
        assertNull(app.authenticationDao.get())
        assertEquals(listOf("logout"), events)
        // With the tokens gone, landing is expected to route to login.
        ActivityScenario.launch<LandingActivity>(LandingActivity.newIntent(app.context, null))
        app.awaitStarted(LoginActivity::class.java)
    }
}
