package com.m360.test

import androidx.test.core.app.ApplicationProvider
import com.m360.mobile.util.LocaleRepository
import com.m360.mobile.util.di.Factory
import com.m360.mobile.util.di.Single
import com.m360.mobile.util.di.utilCommonModule
import com.m360.mobile.util.log.Logger
import com.m360.mobile.util.network.ApiEnvironment
import com.m360.mobile.util.network.ApiMinVersionDelegate
import com.m360.mobile.util.network.ApiRequestDelegate
import com.m360.mobile.util.network.ApiTokens
import com.m360.mobile.util.network.AuthenticationDelegate
import com.m360.mobile.util.network.NetworkChecker
import com.m360.mobile.util.network.PassbackConfigProvider
import com.m360.mobile.util.network.SettingsUrlConfigProvider
import com.m360.mobile.util.network.UrlConfigProvider
import com.m360.mobile.util.settings.AndroidSettings
import com.m360.mobile.util.settings.Settings
import com.m360.stub.ApiStandIn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.koin.core.module.Module

/** utilCommonModule pointed at the stand-in, signed in as its seeded user (tokens of data.json). */
fun standInUtilModule(standIn: ApiStandIn): Module {
    val settings = AndroidSettings(ApplicationProvider.getApplicationContext())
    settings.write(SettingsUrlConfigProvider.BASE_URL_KEY, standIn.url)
    val session = object : AuthenticationDelegate {
        override var apiTokens: ApiTokens? = ApiTokens("access-1", "refresh-1")
        override fun onUnauthorized() = Unit
    }
    return utilCommonModule(
        Factory { CoroutineScope(Dispatchers.Default) },
        Factory<UrlConfigProvider> { SettingsUrlConfigProvider(ApiEnvironment.Production, ApiEnvironment.Region.EU, get()) },
        Factory<NetworkChecker> { object : NetworkChecker { override fun isNetworkAvailable() = true } },
        Single<AuthenticationDelegate> { session },
        Factory<ApiMinVersionDelegate> { object : ApiMinVersionDelegate { override fun onMinVersionRequired() = Unit } },
        Factory { ApiRequestDelegate("android", "1.0", get(), get(), get(), get()) },
        Factory { PassbackConfigProvider("android", "1.0", get()) },
        Single<LocaleRepository> {
            object : LocaleRepository {
                override fun getCurrentContentLanguage() = "en"
                override fun getDeviceLanguage() = "en"
                override fun getDeviceLanguages() = listOf("en")
            }
        },
        Factory<Logger.Printer> { RecordingPrinter },
        Factory<Settings> { settings },
        false,
    )
}
