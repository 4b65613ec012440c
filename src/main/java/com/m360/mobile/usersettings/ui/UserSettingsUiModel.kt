/*
 * Holds the user settings screen's state: shared mode, link opening, the nullable legal document
 * links and the loading overlay flag.
 */
package com.m360.mobile.usersettings.ui

import com.m360.mobile.sharedmode.core.entity.SharedModeStatus

data class UserSettingsUiModel(
    val sharedModeStatus: SharedModeStatus,
    val automaticallyOpenExternalLinks: Boolean,
    val privacyPolicyUrl: String?,
    val mobileTermsOfUseUrl: String?,
    val platformTermsOfUseUrl: String?,
    val moderationCharterUrl: String?,
    val sharedModeActivated: Boolean = false,
    val showLoadingOverlay: Boolean = false,
)
