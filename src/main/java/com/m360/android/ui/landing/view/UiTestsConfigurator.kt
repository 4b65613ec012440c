package com.m360.android.ui.landing.view

import android.content.Intent
import com.m360.mobile.util.network.SettingsUrlConfigProvider
import com.m360.mobile.util.settings.Settings

/**
 * Lets a UI test launch a debuggable build against its own server: the launching intent's
 * [EXTRA_API_BASE_URL] becomes the API address of the settings. Other builds ignore it.
 */
class UiTestsConfigurator(private val intent: Intent?, private val isDebuggable: Boolean) {
    fun configure(settings: Settings) {
        if (!isDebuggable) return
        intent?.getStringExtra(EXTRA_API_BASE_URL)?.let { settings.write(SettingsUrlConfigProvider.BASE_URL_KEY, it) }
    }

    companion object {
        const val EXTRA_API_BASE_URL = "ui_tests_api_base_url"
    }
}
