/*
 * Prepares the Robolectric application for account tests: it points the API base URL at a given
 * server, gives the device an internet connection and resets the file provider roots, all on
 * construction. Tests use it to reach settings and the stored authentication, to seed a session,
 * and to wait until some navigator starts a particular screen. connectNetwork replaces the
 * capabilities of Robolectric's active network, which lacks the internet capability, with
 * capabilities that include it.
 */
package com.m360.mobile.account

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.m360.android.account.data.PrefsAuthenticationDao
import com.m360.mobile.account.core.entity.Authentication
import com.m360.mobile.util.network.ApiTokens
import com.m360.mobile.util.network.SettingsUrlConfigProvider
import com.m360.mobile.util.settings.AndroidSettings
import com.m360.test.resetFileProviderRoots
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The app that Robolectric started from the manifest, its API pointed at [apiUrl]. */
class AccountTestApp(apiUrl: String) {
    val context: Application = ApplicationProvider.getApplicationContext()
    val settings = AndroidSettings(context)
    val authenticationDao = PrefsAuthenticationDao(context)

    /**
     * Setup runs on construction, so the base URL and network are in place before the first Koin
     * component is requested.
     */
    init {
        settings.write(SettingsUrlConfigProvider.BASE_URL_KEY, apiUrl)
        context.connectNetwork()
        resetFileProviderRoots()
    }

    /** Runs the main looper until a navigator starts [screen]; gives its intent. */
    fun awaitStarted(screen: Class<*>): Intent {
        // Waits at most 60 seconds and then fails with the screen's name.
        val deadline = System.currentTimeMillis() + 60_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            // Every pass drains all the intents started so far. Those for other screens are
            // consumed and not seen again.
            generateSequence { shadowOf(context).nextStartedActivity }.firstOrNull { it.component?.className == screen.name }?.let { return it }
            Thread.sleep(10)
        }
        error("${screen.name} not started")
    }

    /** Stores the seeded session of the stand-in's user-1. */
    fun storeSession(accessToken: String = "access-1", refreshToken: String = "refresh-1") =
        authenticationDao.save(Authentication(ApiTokens(accessToken, refreshToken)))
}

/** The device's network reaches the internet (Robolectric's starts without it). */
fun Context.connectNetwork() {
    val manager = getSystemService(ConnectivityManager::class.java)!!
    // A fresh capabilities object with only the internet capability added replaces the active
    // network's capabilities.
    val capabilities = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) }
    shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
}
