/*
 * Checks how SettingsUrlConfigProvider builds its UrlConfig from a default environment and region
 * and from values written to settings. provider.urlConfig is read again after each write and
 * reflects the current settings, not those at construction. The settings are real AndroidSettings
 * on the Robolectric application context.
 */
package com.m360.mobile.util.network

import com.m360.test.KoinRule
import org.junit.Rule
import androidx.test.core.app.ApplicationProvider
import com.m360.mobile.util.network.ApiEnvironment.Region
import com.m360.mobile.util.network.SettingsUrlConfigProvider.Companion.BASE_URL_KEY
import com.m360.mobile.util.network.SettingsUrlConfigProvider.Companion.ENVIRONMENT_KEY
import com.m360.mobile.util.network.SettingsUrlConfigProvider.Companion.REGION_KEY
import com.m360.mobile.util.settings.AndroidSettings
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingsUrlConfigProviderTest {
    @get:Rule
    val koin = KoinRule()

    private val settings = AndroidSettings(ApplicationProvider.getApplicationContext())

    @Test
    fun `the settings switch environment and region, and a base URL overrides both`() {
        val provider = SettingsUrlConfigProvider(ApiEnvironment.Production, Region.EU, settings)
        assertEquals("https://api.app.example.com", provider.urlConfig.apiUrl)

        // Environment and region are stored by name.
        settings.write(ENVIRONMENT_KEY, "Staging")
        settings.write(REGION_KEY, "US")
        assertEquals("https://media-api.staging.us.example.com", provider.urlConfig.mediaApiUrl)

        // A container serves the EU only: the stored US gives way to the default region.
        settings.write(ENVIRONMENT_KEY, "Container:7")
        // The 7 from Container:7 becomes the first label of the host.
        assertEquals("https://7.containers.example.com", provider.urlConfig.appUrl)

        // A base URL replaces all five URLs, and its trailing slash is dropped.
        settings.write(BASE_URL_KEY, "http://127.0.0.1:8080/")
        val local = "http://127.0.0.1:8080"
        assertEquals(UrlConfig(local, local, local, local, local), provider.urlConfig)
    }

    @Test
    fun `a default region the environment doesn't allow gives way to its first allowed one`() {
        val provider = SettingsUrlConfigProvider(ApiEnvironment.E2E, Region.US, settings)
        assertEquals("https://api.e2e.example.com", provider.urlConfig.apiUrl)
    }
}
