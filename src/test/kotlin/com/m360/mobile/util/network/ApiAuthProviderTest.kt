/*
 * Tests how the HTTP client handles expired access tokens against the ApiStandIn. Concurrent 401s
 * lead to a single refresh followed by retries. A missing or refused refresh token ends the
 * session and opens LandingActivity. The app, client and session are lazy and chained in that
 * order, so a session is stored before Koin hands out the client and the delegate holding the
 * tokens. The French qualifier is checked through the Accept-Language header.
 */
package com.m360.mobile.util.network

import com.m360.stub.ApiStandIn
import com.m360.test.KoinRule
import io.ktor.client.HttpClient
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.request.get
import io.ktor.client.statement.bodyAsText
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertNull
import com.m360.mobile.account.AccountTestApp
import com.m360.android.ui.landing.view.LandingActivity
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.mp.KoinPlatform.getKoin
import org.robolectric.RobolectricTestRunner

/** French device, so that requests ask content in French. */
@Config(qualifiers = "fr")
@RunWith(RobolectricTestRunner::class)
class ApiAuthProviderTest {
    @get:Rule
    val koin = KoinRule()

    private val standIn = ApiStandIn()
    private val app by lazy { AccountTestApp(standIn.url).apply { storeSession() } }
    /**
     * app.let forces the app, and so storeSession, before the client is taken from Koin.
     */
    private val client: HttpClient by lazy { app.let { getKoin().get() } }

    /** The app's session, its tokens the stored ones. */
    private val session by lazy { client.let { getKoin().get<AuthenticationDelegate>() } }

    @After
    fun closeStandIn() = standIn.close()

    /**
     * Returns the requests the ApiStandIn received for one exact path.
     */
    private fun requests(path: String) = standIn.requests.filter { it.path == path }

    @Test
    fun `concurrent requests with an expired token refresh it once and are retried with the new one`() = runBlocking {
        standIn.expireAccessTokens()

        // All five requests start from the same expired access token.
        val answers = List(5) { async(Dispatchers.IO) { client.get("medias/media-1/hasSubtitle").bodyAsText() } }

        assertEquals(List(5) { """{"hasSubtitle":true}""" }, answers.awaitAll())
        // There is exactly one refresh request, carrying the stored refresh token, even though
        // five requests failed.
        assertEquals(listOf("""{"refreshToken":"refresh-1"}"""), requests(REFRESH).map { it.body })
        val newToken = session.apiTokens!!.accessToken
        assertNotEquals("access-1", newToken)
        // All five requests were sent again with the new bearer token.
        val retried = requests("/medias/media-1/hasSubtitle").filter { it.header("Authorization") == "Bearer $newToken" }
        assertEquals(5, retried.size)
        assertEquals("fr", retried.first().header("Accept-Language"))
        // No activity was started, so a successful refresh leaves the user where they were.
        assertNull(shadowOf(app.context).nextStartedActivity)
    }

    @Test
    fun `without a refresh token, or with a refused one, the request fails and the session ends`() = runBlocking {
        standIn.expireAccessTokens()
        // With only an access token, there is nothing to refresh with.
        session.apiTokens = ApiTokens("access-1", refreshToken = null)

        // The call fails with the 401 itself. No refresh is tried, the tokens are cleared, and
        // LandingActivity is started.
        val withoutRefresh = runCatching { client.get("medias/media-1/hasSubtitle") }.exceptionOrNull()
        assertEquals(401, (withoutRefresh as ClientRequestException).response.status.value)
        assertEquals(0, requests(REFRESH).size)
        assertNull(session.apiTokens)
        app.awaitStarted(LandingActivity::class.java)

        // The ApiStandIn does not know this refresh token. One refresh is tried and refused, and
        // the outcome matches the case without a refresh token.
        session.apiTokens = ApiTokens("access-1", "refresh-unknown")
        val refused = runCatching { client.get("medias/media-1/hasSubtitle") }.exceptionOrNull()
        assertEquals(401, (refused as ClientRequestException).response.status.value)
        assertEquals(1, requests(REFRESH).size)
        app.awaitStarted(LandingActivity::class.java)
        assertNull(session.apiTokens)
    }

    private companion object {
        const val REFRESH = "/auth/sessions/refresh/mobile"
    }
}
