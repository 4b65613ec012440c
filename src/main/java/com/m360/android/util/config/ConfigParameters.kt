/*
 * Sets, in one extension function, which value strategy the multi-strategy config repository
 * applies to each known config parameter. Parameters come from several feature config objects and
 * are grouped by feature, and each is registered once with a single ConfigParameterStrategy. Most
 * use DebugOrRemote, while some general, challenge and login settings use the other strategies.
 */
package com.m360.android.util.config

import com.m360.android.offline.download.config.OfflineConfig
import com.m360.mobile.challenge.config.ChallengeConfig
import com.m360.mobile.config.core.AnalyticsConfig
import com.m360.mobile.config.core.GeneralConfig
import com.m360.mobile.config.data.ConfigParameterStrategy
import com.m360.mobile.config.data.MultiStrategyConfigRepository
import com.m360.mobile.course.config.CourseConfig
import com.m360.mobile.externalplugin.config.ExternalPluginConfig
import com.m360.mobile.forum.config.ForumConfig
import com.m360.mobile.login.config.LoginConfig
import com.m360.mobile.managerdashboard.config.ManagerDashboardConfig
import com.m360.mobile.player.config.PlayerConfig
import com.m360.mobile.richtext.config.RichTextConfig

/**
 * Each call pairs one parameter with one strategy, and a parameter left out of this list is not
 * registered by this function.
 */
fun MultiStrategyConfigRepository.registerConfigParameters() {
    registerConfigParameter(AnalyticsConfig.optOutList, ConfigParameterStrategy.DebugOrRemote)
    registerConfigParameter(GeneralConfig.skipLegalConsent, ConfigParameterStrategy.DebugOrRemote)
    registerConfigParameter(GeneralConfig.isPendoEnabled, ConfigParameterStrategy.DebugOrRemote)
    // This is the only parameter here registered with the Debug strategy alone, while every other
    // general setting uses DebugOrRemote.
    registerConfigParameter(GeneralConfig.isLogCurl, ConfigParameterStrategy.Debug)
    registerConfigParameter(GeneralConfig.isMonitoringEnabled, ConfigParameterStrategy.DebugOrRemote)
    registerConfigParameter(GeneralConfig.skipExternalLinkConfirmationView, ConfigParameterStrategy.DebugOrRemote)

    // Challenge enablement is the only parameter that uses HardcodedOrRemote.
    registerConfigParameter(ChallengeConfig.isChallengeEnabled, ConfigParameterStrategy.HardcodedOrRemote)

    registerConfigParameter(CourseConfig.isRusticiLinearPathOfflineEnabled, ConfigParameterStrategy.DebugOrRemote)

    registerConfigParameter(ExternalPluginConfig.isMyClassroomsEnabled, ConfigParameterStrategy.DebugOrRemote)
    registerConfigParameter(ExternalPluginConfig.myClassroomsPluginUrl, ConfigParameterStrategy.DebugOrRemote)

    registerConfigParameter(ForumConfig.isAutomatedTranslationEnabled, ConfigParameterStrategy.DebugOrRemote)

    // All three login settings use Hardcoded, which makes them the only group with no debug or
    // remote strategy in its name.
    registerConfigParameter(LoginConfig.ssoGroupId, ConfigParameterStrategy.Hardcoded)
    registerConfigParameter(LoginConfig.companyId, ConfigParameterStrategy.Hardcoded)
    registerConfigParameter(LoginConfig.isSelfRegistrationNoticeVisible, ConfigParameterStrategy.Hardcoded)

    registerConfigParameter(ManagerDashboardConfig.isManagerDashboardEnabled, ConfigParameterStrategy.DebugOrRemote)

    registerConfigParameter(OfflineConfig.isDownloadLogEnabled, ConfigParameterStrategy.DebugOrRemote)

    registerConfigParameter(PlayerConfig.isPageChoiceQuestionEnabled, ConfigParameterStrategy.DebugOrRemote)
    registerConfigParameter(PlayerConfig.isPageDisplayEnabled, ConfigParameterStrategy.DebugOrRemote)
    registerConfigParameter(PlayerConfig.isRatingPromptEnabled, ConfigParameterStrategy.DebugOrRemote)
    // The trigger count sits next to the rating prompt flag but is registered as its own parameter
    // with the same strategy.
    registerConfigParameter(PlayerConfig.ratingPromptTriggerCount, ConfigParameterStrategy.DebugOrRemote)
    registerConfigParameter(PlayerConfig.isRandomPlayerErrorEnabled, ConfigParameterStrategy.DebugOrRemote)

    registerConfigParameter(RichTextConfig.kmpParserEnabled, ConfigParameterStrategy.DebugOrRemote)
}
