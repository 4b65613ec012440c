package com.m360.android.ui.course

import com.m360.android.media.ui.image.AndroidMediaThumbnailFactory
import com.m360.android.ui.course.di.courseFragmentModule
import com.m360.mobile.account.AccountTestApp
import com.m360.mobile.analytics.core.boundary.AnalyticsManager
import com.m360.mobile.attempt.di.attemptCommonModule
import com.m360.mobile.course.di.courseCommonModule
import com.m360.android.navigation.ActivityCourseNavigator
import com.m360.mobile.course.navigation.CourseNavigator
import com.m360.mobile.database.di.databaseCommonModule
import com.m360.mobile.media.data.AndroidFileDownloader
import com.m360.mobile.media.data.AndroidFilePathProvider
import com.m360.mobile.media.data.AndroidLocalMediaContentSource
import com.m360.mobile.media.data.FileDownloader
import com.m360.mobile.media.data.FilePathProvider
import com.m360.mobile.media.data.LocalMediaContentSource
import com.m360.mobile.media.di.mediaCommonModule
import com.m360.mobile.media.ui.image.MediaThumbnailFactory
import com.m360.android.offline.di.offlineAndroidModule
import com.m360.android.offline.download.AndroidDownloadCenter
import com.m360.android.offline.download.notification.NotificationCenter
import com.m360.android.offline.sync.service.SyncOfflineAttemptsJobService
import com.m360.android.sharedmode.service.CleanStorageJobService
import com.m360.android.sharedmode.service.SyncSharedModeContentJobService
import com.m360.android.util.NotificationCenterImpl
import com.m360.mobile.offline.di.offlineCommonModule
import com.m360.mobile.offline.sync.service.SyncOfflineAttemptsJobServiceScheduler
import com.m360.mobile.sharedmode.core.boundary.CleanStorageJobServiceScheduler
import com.m360.mobile.sharedmode.core.boundary.SyncSharedModeContentJobServiceScheduler
import com.m360.mobile.sharedmode.di.sharedModeCommonModule
import com.m360.mobile.sharedmode.util.DownloadCenter
import com.m360.mobile.util.di.Single
import com.m360.mobile.path.core.boundary.PathRepository
import com.m360.mobile.path.core.entity.Path
import com.m360.mobile.player.analytics.PlayerAnalytics
import com.m360.mobile.player.course.core.interactor.LoadCourseToPlayInteractor
import com.m360.mobile.player.course.core.interactor.UpdateLanguageInteractor
import com.m360.mobile.player.course.ui.CoursePresenter
import com.m360.mobile.player.course.ui.CourseUiModelMapper
import com.m360.mobile.user.di.userCommonModule
import com.m360.mobile.util.Failure
import com.m360.mobile.util.Id
import com.m360.mobile.util.Success
import com.m360.mobile.util.di.Factory
import com.m360.mobile.util.di.MEDIA_API_CLIENT
import com.m360.stub.ApiStandIn
import com.m360.test.resetFileProviderRoots
import kotlinx.coroutines.CoroutineScope
import org.koin.core.context.loadKoinModules
import org.koin.core.module.dsl.factoryOf
import org.koin.dsl.module
import java.lang.reflect.Proxy
import kotlin.time.Duration

/**
 * The course screen's modules on top of AccountTestApp (signed in as user-1), as KoinInitializer
 * joins them, with the course part of playerCommonModule declared as it declares it, and the
 * offline and shared-mode modules. Paths come with their feature: path-1 only.
 */
class CourseTestApp(val standIn: ApiStandIn) {
    val account = AccountTestApp(standIn.url).apply { storeSession() }

    init {
        resetFileProviderRoots()
        loadKoinModules(
            listOf(
                databaseCommonModule(),
                mediaCommonModule(
                    Factory<FileDownloader> { AndroidFileDownloader(client = get(qualifier = MEDIA_API_CLIENT), configProvider = get()) },
                    Factory<LocalMediaContentSource> { AndroidLocalMediaContentSource(context = get(), filePathProvider = get()) },
                    Factory<MediaThumbnailFactory> { AndroidMediaThumbnailFactory(mediaRepository = get()) },
                    Factory<FilePathProvider> { AndroidFilePathProvider(context = get()) },
                ),
                userCommonModule(),
                attemptCommonModule(),
                courseCommonModule(Factory<CourseNavigator> { (activity: android.app.Activity) -> ActivityCourseNavigator(activity) }),
                courseFragmentModule(),
                offlineCommonModule(Single<SyncOfflineAttemptsJobServiceScheduler> { SyncOfflineAttemptsJobService.Scheduler(get()) }),
                offlineAndroidModule(Factory<NotificationCenter> { NotificationCenterImpl(get()) }),
                sharedModeCommonModule(
                    Single<DownloadCenter> { AndroidDownloadCenter(get(), get(), get(), get(), get()) },
                    Single<SyncSharedModeContentJobServiceScheduler> { SyncSharedModeContentJobService.Scheduler(get()) },
                    Single<CleanStorageJobServiceScheduler> { CleanStorageJobService.Scheduler(get()) },
                ),
                module {
                    factoryOf(::LoadCourseToPlayInteractor)
                    factory { UpdateLanguageInteractor(get()) }
                    factory { PlayerAnalytics(get()) }
                    factoryOf(::CourseUiModelMapper)
                    factory { (scope: CoroutineScope) -> CoursePresenter(scope, get(), get(), get(), get(), get(), get()) }
                    factory<AnalyticsManager> { object : AnalyticsManager { override fun logEvent(eventName: String, properties: Map<String, Any?>) = Unit } }
                    factory<PathRepository> {
                        object : PathRepository by unused() {
                            override suspend fun getPath(pathId: Id<Path>, freshness: Duration) =
                                if (pathId.raw == "path-1") Success(Path(pathId, Id("user-1"), "Path", null, emptyList())) else Failure(NoSuchElementException())
                        }
                    }
                },
            ),
        )
    }
}

private inline fun <reified T> unused(): T =
    Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ -> error("${method.name} comes with its feature") } as T
