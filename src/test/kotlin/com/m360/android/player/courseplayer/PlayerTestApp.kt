package com.m360.android.player.courseplayer

import com.m360.android.achievements.ui.list.mapper.AchievementsUiModelMapperImpl
import com.m360.android.achievements.ui.summary.mapper.AchievementsSummaryUiModelMapperImpl
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.m360.android.achievements.ui.update.popup.AchievementsPopupUiModelMapperImpl
import com.m360.android.achievements.ui.update.toast.AchievementsToastUiModelMapperImpl
import com.m360.android.player.di.playerAndroidModule
import com.m360.android.ui.course.CourseTestApp
import com.m360.android.util.config.AndroidDebugConfigSource
import com.m360.android.util.config.AndroidHardcodedConfigSource
import com.m360.android.util.config.AndroidRemoteConfigSource
import com.m360.android.util.config.registerConfigParameters
import com.m360.mobile.achievements.di.achievementsCommonModule
import com.m360.mobile.achievements.ui.list.mapper.AchievementsUiModelMapper
import com.m360.mobile.achievements.ui.summary.mapper.AchievementsSummaryUiModelMapper
import com.m360.mobile.achievements.ui.update.popup.AchievementsPopupUiModelMapper
import com.m360.mobile.achievements.ui.update.toast.AchievementsToastUiModelMapper
import com.m360.mobile.config.core.ConfigRepository
import com.m360.mobile.config.data.DebugConfigSource
import com.m360.mobile.config.data.HardcodedConfigSource
import com.m360.mobile.config.data.MultiStrategyConfigRepository
import com.m360.mobile.config.data.RemoteConfigSource
import com.m360.mobile.config.di.configCommonModule
import com.m360.mobile.offline.sync.service.SyncOfflineAttemptsJobServiceScheduler
import com.m360.mobile.player.di.playerCommonModule
import com.m360.mobile.player.di.playerCoreAndroidModule
import com.m360.mobile.player.navigation.CommonCourseElementNavigator
import com.m360.mobile.player.navigation.CourseElementNavigation
import com.m360.mobile.rustici.core.interactor.CourseContentDownloader
import com.m360.mobile.rustici.core.interactor.CourseImportStatusChecker
import com.m360.mobile.rustici.core.interactor.RusticiAttemptStarter
import com.m360.mobile.rustici.core.interactor.RusticiCourseChecker
import com.m360.mobile.rustici.data.OfflineRusticiRepository
import com.m360.mobile.rustici.data.OnlineRusticiRepository
import com.m360.mobile.rustici.data.api.RusticiApi
import com.m360.mobile.util.di.Factory
import com.m360.stub.ApiStandIn
import org.koin.core.context.loadKoinModules
import org.koin.core.module.dsl.factoryOf
import org.koin.dsl.module
import java.util.concurrent.atomic.AtomicInteger

/**
 * The course player's modules (playerCommonModule, playerCoreAndroidModule, playerAndroidModule)
 * on top of CourseTestApp, with the config and the achievements' updates, and the Rustici part of
 * rusticiCommonModule declared as it declares it. The element viewer's navigator and the offline
 * sync job come with their features: a no-op and a counter.
 */
class PlayerTestApp(val standIn: ApiStandIn) {
    val course = CourseTestApp(standIn)
    val offlineSyncs = AtomicInteger()

    init {
        loadKoinModules(
            listOf(
                configCommonModule(
                    Factory<DebugConfigSource> { AndroidDebugConfigSource(get()) },
                    Factory<RemoteConfigSource> { AndroidRemoteConfigSource(FirebaseRemoteConfig()) },
                    Factory<HardcodedConfigSource> { AndroidHardcodedConfigSource(context = get()) },
                    Factory<ConfigRepository> {
                        MultiStrategyConfigRepository(remoteSource = get(), debugSource = get(), hardcodedSource = get())
                            .also { it.registerConfigParameters() }
                    },
                ),
                achievementsCommonModule(
                    Factory<AchievementsUiModelMapper> { AchievementsUiModelMapperImpl(get()) },
                    Factory<AchievementsSummaryUiModelMapper> { AchievementsSummaryUiModelMapperImpl(get()) },
                    Factory<AchievementsPopupUiModelMapper> { AchievementsPopupUiModelMapperImpl(get()) },
                    Factory<AchievementsToastUiModelMapper> { AchievementsToastUiModelMapperImpl(get()) },
                ),
                playerCommonModule(Factory<CommonCourseElementNavigator> { object : CommonCourseElementNavigator { override fun navigate(navigation: CourseElementNavigation) = Unit } }),
                playerCoreAndroidModule(),
                playerAndroidModule(),
                module {
                    factoryOf(::CourseContentDownloader)
                    factoryOf(::CourseImportStatusChecker)
                    factoryOf(::RusticiAttemptStarter)
                    factoryOf(::RusticiCourseChecker)
                    factoryOf(::OfflineRusticiRepository)
                    factoryOf(::OnlineRusticiRepository)
                    factoryOf(::RusticiApi)
                    factory<SyncOfflineAttemptsJobServiceScheduler> { object : SyncOfflineAttemptsJobServiceScheduler { override fun schedule() { offlineSyncs.incrementAndGet() } } }
                },
            ),
        )
    }
}
