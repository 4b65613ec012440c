package com.m360.mobile.account

import android.content.ComponentName
import com.m360.android.ui.landing.view.LandingActivity
import com.m360.mobile.account.core.boundary.AccountRepository
import com.m360.mobile.account.data.api.ApiLoginDetails
import com.m360.mobile.util.getOrThrow
import com.m360.mobile.util.isFailure
import com.m360.mobile.util.isSuccess
import com.m360.mobile.util.network.ApiTokens
import com.m360.mobile.util.network.SettingsUrlConfigProvider
import com.m360.stub.ApiStandIn
import com.m360.test.KoinRule
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.mp.KoinPlatform.getKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import kotlin.time.Duration

@RunWith(RobolectricTestRunner::class)
class AccountRepositoryTest {
    @get:Rule
    val koin = KoinRule()

    private val standIn = ApiStandIn()
    private val app by lazy { AccountTestApp(standIn.url) }
    /**
     * The repository reads app first, so AccountTestApp's setup runs before Koin builds the
     * repository.
     */
    private val repository by lazy { app.let { getKoin().get<AccountRepository>() } }

    @After
    fun closeStandIn() = standIn.close()

    @Test
    fun `a wrong password stores nothing, the right one stores the stand-in's tokens`() = runBlocking {
        assertEquals(ApiLoginDetails(emptyList(), true), repository.getLoginDetails("learner@example.com").getOrThrow())
        assertTrue(repository.login("learner@example.com", "wrong").isFailure())
        // An unknown user fails with another user's password just as a wrong password does.
        assertTrue(repository.login("nobody@example.com", "learner-password").isFailure())
        // After the failed logins, no session has been stored.
        assertNull(app.authenticationDao.get())

        assertTrue(repository.login("learner@example.com", "learner-password").isSuccess())

        val tokens = app.authenticationDao.get()!!.apiTokens
        assertTrue(tokens.accessToken.startsWith("access-") && tokens.refreshToken!!.startsWith("refresh-"))
        assertEquals("user-1", repository.getAccountUser().getOrThrow().id.raw)
    }

    @Test
    fun `the account user is kept for an infinite freshness and fetched again for none`() = runBlocking {
        app.storeSession()
        repository.getAccountUser()
        // An infinite freshness reuses the user fetched just before, so /me is requested once.
        repository.getAccountUser(Duration.INFINITE)
        assertEquals(1, standIn.requests.count { it.path == "/me" })

        // A zero freshness always goes to the network again.
        repository.getAccountUser(Duration.ZERO)
        assertEquals(2, standIn.requests.count { it.path == "/me" })
    }

    @Test
    fun `log out without the API still forgets the session`() = runBlocking {
        app.storeSession()
        app.settings.write(SettingsUrlConfigProvider.BASE_URL_KEY, ApiStandIn().apply { close() }.url)

        assertTrue(repository.logout().isFailure())
        assertNull(app.authenticationDao.get())
    }

    @Test
    fun `an expired access token is renewed and stored, a refused session is forgotten and landing opens`() = runBlocking {
        app.storeSession()
        standIn.expireAccessTokens()
        assertTrue(repository.getAccountUser().isSuccess())
        assertNotEquals(ApiTokens("access-1", "refresh-1"), app.authenticationDao.get()!!.apiTokens)

        app.storeSession("unknown", "unknown")
        assertTrue(repository.getAccountUser(Duration.ZERO).isFailure())
        assertNull(app.authenticationDao.get())
        assertEquals(ComponentName(app.context, LandingActivity::class.java), shadowOf(app.context).nextStartedActivity.component)
    }
}
