package com.m360.android.forum

import com.m360.android.achievements.ui.list.mapper.AchievementsUiModelMapperImpl
import com.m360.android.achievements.ui.summary.mapper.AchievementsSummaryUiModelMapperImpl
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.m360.android.achievements.ui.update.popup.AchievementsPopupUiModelMapperImpl
import com.m360.android.achievements.ui.update.toast.AchievementsToastUiModelMapperImpl
import com.m360.android.attachments.di.attachmentsAndroidModule
import com.m360.android.media.loadMediaKoin
import com.m360.android.util.ForumMediaThumbnailFactory
import com.m360.android.util.config.AndroidDebugConfigSource
import com.m360.android.util.config.AndroidHardcodedConfigSource
import com.m360.android.util.config.AndroidRemoteConfigSource
import com.m360.android.util.config.registerConfigParameters
import com.m360.android.util.di.activityStarterAndroidModule
import com.m360.mobile.account.AccountTestApp
import com.m360.mobile.achievements.di.achievementsCommonModule
import com.m360.mobile.achievements.ui.list.mapper.AchievementsUiModelMapper
import com.m360.mobile.achievements.ui.summary.mapper.AchievementsSummaryUiModelMapper
import com.m360.mobile.achievements.ui.update.popup.AchievementsPopupUiModelMapper
import com.m360.mobile.achievements.ui.update.toast.AchievementsToastUiModelMapper
import com.m360.mobile.attachments.di.attachmentsCommonModule
import com.m360.mobile.config.core.ConfigRepository
import com.m360.mobile.config.data.DebugConfigSource
import com.m360.mobile.config.data.HardcodedConfigSource
import com.m360.mobile.config.data.MultiStrategyConfigRepository
import com.m360.mobile.config.data.RemoteConfigSource
import com.m360.mobile.config.di.configCommonModule
import com.m360.mobile.forum.config.ForumConfig
import com.m360.mobile.forum.di.forumCommonModule
import com.m360.mobile.forum.ui.forum.presenter.ForumUiModelMapper
import com.m360.mobile.platform.di.platformCommonModule
import com.m360.mobile.reactions.di.reactionsCommonModule
import com.m360.mobile.templates.di.templatesCommonModule
import com.m360.mobile.user.di.userCommonModule
import com.m360.mobile.util.di.Factory
import com.m360.mobile.util.navigation.homeIntentQualifier
import com.m360.stub.ApiStandIn
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module

/**
 * The forum's modules as KoinInitializer joins them (forumModule(), platform, users, reactions,
 * config with the translation flag on, attachments, the achievements' updates of the player's forum), on AccountTestApp and the media's modules,
 * signed in as the stand-in's user-1. Home's Intent is a plain screen until home comes.
 */
class ForumTestApp(val standIn: ApiStandIn) {
    val account = AccountTestApp(standIn.url).apply { storeSession() }

    init {
        loadMediaKoin(standIn)
        val remoteConfig = FirebaseRemoteConfig().apply { setDefaultsAsync(mapOf(ForumConfig.isAutomatedTranslationEnabled.key to true)) }
        loadKoinModules(
            listOf(
                forumCommonModule(Factory<ForumUiModelMapper.MediaThumbnailFactory> { ForumMediaThumbnailFactory(get()) }),
                platformCommonModule(),
                userCommonModule(),
                reactionsCommonModule(),
                configCommonModule(
                    Factory<DebugConfigSource> { AndroidDebugConfigSource(get()) },
                    Factory<RemoteConfigSource> { AndroidRemoteConfigSource(remoteConfig) },
                    Factory<HardcodedConfigSource> { AndroidHardcodedConfigSource(context = get()) },
                    Factory<ConfigRepository> {
                        MultiStrategyConfigRepository(remoteSource = get(), debugSource = get(), hardcodedSource = get())
                            .also { it.registerConfigParameters() }
                    },
                ),
                attachmentsCommonModule(),
                templatesCommonModule(),
                achievementsCommonModule(
                    Factory<AchievementsUiModelMapper> { AchievementsUiModelMapperImpl(get()) },
                    Factory<AchievementsSummaryUiModelMapper> { AchievementsSummaryUiModelMapperImpl(get()) },
                    Factory<AchievementsPopupUiModelMapper> { AchievementsPopupUiModelMapperImpl(get()) },
                    Factory<AchievementsToastUiModelMapper> { AchievementsToastUiModelMapperImpl(get()) },
                ),
                attachmentsAndroidModule(),
                activityStarterAndroidModule(),
                module { factory(homeIntentQualifier) { Intent(account.context, AppCompatActivity::class.java) } },
            ),
        )
    }
}
