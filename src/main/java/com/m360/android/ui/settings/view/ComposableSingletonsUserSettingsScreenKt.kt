package com.m360.android.ui.settings.view

import androidx.compose.runtime.Composable
import com.m360.mobile.forum.ui.forum.presenter.ForumAutomatedTranslationSettingUiModel
import com.m360.mobile.sharedmode.core.entity.SharedModeStatus
import com.m360.mobile.usersettings.ui.UserSettingsUiModel

@Suppress("ktlint:standard:property-naming")
internal object `ComposableSingletons$UserSettingsScreenKt` {
    /**
     * Fixed sample values: shared mode active, contribution on, developer settings and automated
     * translation off, placeholder links.
     */
    val lambda_1: @Composable (() -> Unit) = @Composable {
        val userSettingsUiModel = UserSettingsUiModel(
            sharedModeStatus = SharedModeStatus.Activated,
            isContributionEnabled = true,
            privacyPolicyLink = "https://example.com/privacy",
            termsOfUseLink = "https://example.com/mobile-terms",
            platformTermsOfUse = "https://example.com/platform-terms",
            moderationCharterLink = "https://example.com/moderation-charter",
            isDeveloperSettingsEnabled = false,
            isAutomatedTranslationEnabled = false
        )
        val forumAutomatedTranslationSettingUiModel = ForumAutomatedTranslationSettingUiModel.Visible(
            autoTranslation = false
        )
        // The eight empty callbacks are matched by position after the named arguments, so they
        // must stay in the same order as the screen's parameters.
        UserSettingsScreen(
            userSettingsUiModel,
            forumAutomatedTranslationSettingUiModel,
            useMaintainFileDownloadOnCloseEnabled = true,
            useAutomaticallyOpenExternalFileEnabled = false,
            appVersion = "8.25.1",
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            {},
        )
    }
}
