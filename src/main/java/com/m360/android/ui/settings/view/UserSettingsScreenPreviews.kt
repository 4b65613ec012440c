/*
 * Builds one fixed user settings state and renders the full settings screen with it for preview.
 * In that state, shared mode is activated and external links open automatically. The forum
 * translation setting is visible but disabled, notification settings are shown and developer
 * options are hidden.
 */
package com.m360.android.ui.settings.view

import androidx.compose.runtime.Composable
import com.m360.mobile.forum.ui.forum.presenter.ForumAutomatedTranslationSettingUiModel
import com.m360.mobile.sharedmode.core.entity.SharedModeStatus
import com.m360.mobile.usersettings.ui.UserSettingsUiModel

@Suppress("ktlint:standard:property-naming")
internal object UserSettingsScreenPreviews {
    val userSettingsScreenPreview: @Composable (() -> Unit) = @Composable {
        val userSettingsUiModel = UserSettingsUiModel(
            sharedModeStatus = SharedModeStatus.Activated,
            automaticallyOpenExternalLinks = true,
            privacyPolicyUrl = "https://example.com/privacy",
            mobileTermsOfUseUrl = "https://example.com/mobile-terms",
            platformTermsOfUseUrl = "https://example.com/platform-terms",
            moderationCharterUrl = "https://example.com/moderation-charter",
        )
        val forumAutomatedTranslationSettingUiModel = ForumAutomatedTranslationSettingUiModel.Visible(
            isDisabled = true
        )
        // The eight empty lambdas are passed by position, so each one binds to a
        // UserSettingsScreen callback by parameter order, and none of them does anything when
        // triggered.
        UserSettingsScreen(
            userSettingsUiModel,
            forumAutomatedTranslationSettingUiModel,
            isDeveloper = false,
            hasNotificationsSettings = true,
            version = "8.25.1",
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
