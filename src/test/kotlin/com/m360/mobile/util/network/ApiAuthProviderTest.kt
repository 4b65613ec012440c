package com.m360.mobile.util.network

import androidx.test.core.app.ApplicationProvider
import com.m360.mobile.util.LocaleRepository
import com.m360.mobile.util.di.Factory
import com.m360.mobile.util.di.Single
import com.m360.mobile.util.di.utilCommonModule
import com.m360.mobile.util.log.Logger
import com.m360.mobile.util.settings.AndroidSettings
import com.m360.mobile.util.settings.Settings
import com.m360.stub.ApiStandIn
import com.m360.test.KoinRule
import com.m360.test.RecordingPrinter
import io.ktor.client.HttpClient
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.request.get
import io.ktor.client.statement.bodyAsText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.mp.KoinPlatform.getKoin
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ApiAuthProviderTest {
    @get:Rule
    val koin = KoinRule()

    private val standIn = ApiStandIn()
    private val session = object : AuthenticationDelegate {
        override var apiTokens: ApiTokens? = ApiTokens("access-1", "refresh-1")
        var refusals = 0
        override fun onUnauthorized() {
            refusals++
        }
    }
    private val client: HttpClient by lazy {
        val settings = AndroidSettings(ApplicationProvider.getApplicationContext())
        settings.write(SettingsUrlConfigProvider.BASE_URL_KEY, standIn.url)
        loadKoinModules(
            utilCommonModule(
                Factory { CoroutineScope(Dispatchers.Default) },
                Factory<UrlConfigProvider> { SettingsUrlConfigProvider(ApiEnvironment.Production, ApiEnvironment.Region.EU, get()) },
                Factory<NetworkChecker> { object : NetworkChecker { override fun isNetworkAvailable() = true } },
                Single<AuthenticationDelegate> { session },
                Factory<ApiMinVersionDelegate> { object : ApiMinVersionDelegate { override fun onMinVersionRequired() = Unit } },
                Factory { ApiRequestDelegate("android", "1.0", get(), get(), get(), get()) },
                Factory { PassbackConfigProvider("android", "1.0", get()) },
                Single<LocaleRepository> {
                    object : LocaleRepository {
                        override fun getCurrentContentLanguage() = "fr"
                        override fun getDeviceLanguage() = "fr"
                        override fun getDeviceLanguages() = listOf("fr")
                    }
                },
                Factory<Logger.Printer> { RecordingPrinter },
                Factory<Settings> { settings },
                false,
            ),
        )
        getKoin().get()
    }

    @After
    fun closeStandIn() = standIn.close()

    private fun requests(path: String) = standIn.requests.filter { it.path == path }

    @Test
    fun `concurrent requests with an expired token refresh it once and are retried with the new one`() = runBlocking {
        standIn.expireAccessTokens()

        val answers = List(5) { async(Dispatchers.IO) { client.get("medias/media-1/hasSubtitle").bodyAsText() } }

        assertEquals(List(5) { """{"hasSubtitle":true}""" }, answers.awaitAll())
        assertEquals(listOf("""{"refreshToken":"refresh-1"}"""), requests(REFRESH).map { it.body })
        val newToken = session.apiTokens!!.accessToken
        assertNotEquals("access-1", newToken)
        val retried = requests("/medias/media-1/hasSubtitle").filter { it.header("Authorization") == "Bearer $newToken" }
        assertEquals(5, retried.size)
        assertEquals("fr", retried.first().header("Accept-Language"))
        assertEquals(0, session.refusals)
    }

    @Test
    fun `without a refresh token, or with a refused one, the request fails and the session ends`() = runBlocking {
        standIn.expireAccessTokens()
        session.apiTokens = ApiTokens("access-1", refreshToken = null)

        val withoutRefresh = runCatching { client.get("medias/media-1/hasSubtitle") }.exceptionOrNull()
        assertEquals(401, (withoutRefresh as ClientRequestException).response.status.value)
        assertEquals(0, requests(REFRESH).size)
        assertEquals(1, session.refusals)

        session.apiTokens = ApiTokens("access-1", "refresh-unknown")
        val refused = runCatching { client.get("medias/media-1/hasSubtitle") }.exceptionOrNull()
        assertEquals(401, (refused as ClientRequestException).response.status.value)
        assertEquals(1, requests(REFRESH).size)
        assertEquals(ApiTokens("access-1", "refresh-unknown"), session.apiTokens)
        assertEquals(2, session.refusals)
    }

    private companion object {
        const val REFRESH = "/auth/sessions/refresh/mobile"
    }
}
