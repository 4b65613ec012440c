package com.m360.android.media

import com.m360.test.resetFileProviderRoots
import android.app.Activity
import android.content.Context
import androidx.core.content.FileProvider
import androidx.test.core.app.ApplicationProvider
import com.m360.android.media.ui.MediaSharingNavigator
import com.m360.android.media.ui.di.mediaPreviewListAndroidModule
import com.m360.android.media.ui.image.AndroidMediaThumbnailFactory
import com.m360.android.media.ui.navigator.MediaViewerNavigator
import com.m360.android.media.ui.navigator.MediaViewerStarter
import com.m360.mobile.database.di.databaseCommonModule
import com.m360.mobile.design.di.designCommonModule
import com.m360.mobile.media.data.AndroidFileDownloader
import com.m360.mobile.media.data.AndroidFilePathProvider
import com.m360.mobile.media.data.AndroidLocalMediaContentSource
import com.m360.mobile.media.data.FileDownloader
import com.m360.mobile.media.data.FilePathProvider
import com.m360.mobile.media.data.LocalMediaContentSource
import com.m360.mobile.media.di.mediaCommonModule
import com.m360.mobile.media.ui.image.MediaThumbnailFactory
import com.m360.mobile.util.LocaleRepository
import com.m360.mobile.util.di.Factory
import com.m360.mobile.util.di.MEDIA_API_CLIENT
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
import com.m360.mobile.util.ui.setResourcesContext
import com.m360.stub.ApiStandIn
import com.m360.test.RecordingPrinter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module

/**
 * Loads the media feature's modules as KoinInitializer joins them (mediaModule(), the media
 * navigators of navigationAndroidModule(), mediaPreviewListAndroidModule()), signed in as user-1
 * and pointed at the stand-in. Call after KoinRule started Koin.
 */
fun loadMediaKoin(standIn: ApiStandIn) {
    val context = ApplicationProvider.getApplicationContext<Context>()
    resetFileProviderRoots()
    setResourcesContext(context)
    val settings = AndroidSettings(context)
    settings.write(SettingsUrlConfigProvider.BASE_URL_KEY, standIn.url)
    loadKoinModules(
        listOf(
            module { single<Context> { context } },
            utilCommonModule(
                Single { CoroutineScope(SupervisorJob() + Dispatchers.Default) },
                Factory<UrlConfigProvider> { SettingsUrlConfigProvider(ApiEnvironment.Production, ApiEnvironment.Region.EU, get()) },
                Factory<NetworkChecker> { object : NetworkChecker { override fun isNetworkAvailable() = true } },
                Single<AuthenticationDelegate> {
                    object : AuthenticationDelegate {
                        override var apiTokens: ApiTokens? = ApiTokens("access-1", "refresh-1")
                        override fun onUnauthorized() = Unit
                    }
                },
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
            ),
            databaseCommonModule(),
            designCommonModule(),
            mediaCommonModule(
                Factory<FileDownloader> { AndroidFileDownloader(client = get(qualifier = MEDIA_API_CLIENT), configProvider = get()) },
                Factory<LocalMediaContentSource> { AndroidLocalMediaContentSource(context = get(), filePathProvider = get()) },
                Factory<MediaThumbnailFactory> { AndroidMediaThumbnailFactory(mediaRepository = get()) },
                Factory<FilePathProvider> { AndroidFilePathProvider(context = get()) },
            ),
            module {
                factory { (activity: Activity) -> MediaSharingNavigator(activity = activity) }
                factory { (activity: Activity) -> MediaViewerNavigator(activity = activity) }
                factory { MediaViewerStarter(context = get(), mediaContentRepository = get()) }
            },
            mediaPreviewListAndroidModule(),
        ),
    )
}
