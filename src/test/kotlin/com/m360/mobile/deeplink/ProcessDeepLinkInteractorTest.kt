/*
 * Feeds URLs to ProcessDeepLinkInteractor after a session is stored against an ApiStandIn server.
 * The expected responses show which links are opened: a registered path on an accepted host or one
 * of its subdomains. Other hosts, and unknown paths on accepted hosts, come back as
 * UrlNotSupported.
 */
package com.m360.mobile.deeplink

import com.m360.mobile.account.AccountTestApp
import com.m360.mobile.deeplink.ProcessDeepLinkInteractor.Request
import com.m360.mobile.deeplink.ProcessDeepLinkInteractor.Response
import com.m360.mobile.home.navigation.HomeNavigation
import com.m360.mobile.util.navigation.HomeTab
import com.m360.stub.ApiStandIn
import com.m360.test.KoinRule
import io.ktor.http.Url
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.mp.KoinPlatform.getKoin
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProcessDeepLinkInteractorTest {
    @get:Rule
    val koin = KoinRule()

    /**
     * A local API server per test instance, closed after each test.
     */
    private val standIn = ApiStandIn()

    @After
    fun closeStandIn() = standIn.close()

    @Test
    fun `only registered routes of the accepted hosts and their subdomains are opened`() = runBlocking {
        // A session is stored before the interactor is resolved, so routing happens as a signed-in
        // user.
        AccountTestApp(standIn.url).storeSession()
        val interactor = getKoin().get<ProcessDeepLinkInteractor>()
        suspend fun process(url: String) = interactor.execute(Request(Url(url)))

        // A subdomain of the accepted host is accepted, and the inbox route opens the Inbox tab
        // with the back stack cleared.
        assertEquals(Response.Success(HomeNavigation(HomeTab.Inbox, clearBackStack = true)), process("https://eu.app.example.com/home/inbox"))
        // This host only shares the accepted name's trailing letters without a dot boundary, so it
        // is not treated as a subdomain.
        assertEquals(Response.UrlNotSupported(Url("https://notapp.example.com/home")), process("https://notapp.example.com/home"))
        assertEquals(Response.UrlNotSupported(Url("https://app.example.com/home/nowhere")), process("https://app.example.com/home/nowhere"))
        // The host is accepted but this path is not a registered route.
        assertEquals(Response.UrlNotSupported(Url("https://app.example.com/courses/1")), process("https://app.example.com/courses/1"))
    }
}
