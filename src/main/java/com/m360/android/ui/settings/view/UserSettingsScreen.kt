/*
 * Renders a user settings screen from a settings UI model and a separate translation model, and
 * passes every user action to callbacks supplied by the caller. The only state it keeps is the
 * scroll position. UserSettingsScreen owns the scroll state and derives a scrolled flag from it
 * for the top bar. It places either a loading view or the settings rows in a scrollable area, with
 * the logout button and version text below it. UserSettingsRows chooses which rows to show from
 * boolean flags, status values and nullable URLs. TopBar stacks the collapsing toolbar above a
 * thin divider.
 */
package com.m360.android.ui.settings.view

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.material.TabRowDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.m360.android.R
import com.m360.android.design.compose.M360Button
import com.m360.android.design.compose.M360ButtonStyle
import com.m360.android.design.compose.placeholder.LoadingView
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.util.extensions.accessibilityId
import com.m360.mobile.forum.ui.forum.presenter.ForumAutomatedTranslationSettingUiModel
import com.m360.mobile.sharedmode.core.entity.SharedModeStatus
import com.m360.mobile.usersettings.ui.UserSettingsUiModel

@Composable
fun UserSettingsScreen(
    uiModel: UserSettingsUiModel,
    fatModel: ForumAutomatedTranslationSettingUiModel,
    isDeveloper: Boolean,
    hasNotificationsSettings: Boolean,
    version: String,
    onToggleSharedMode: (Boolean) -> Unit,
    onToggleExternal: (Boolean) -> Unit,
    onToggleFat: (Boolean) -> Unit,
    onDeveloper: () -> Unit,
    onNotificationsSettings: () -> Unit,
    onLogout: () -> Unit,
    onLink: (String) -> Unit,
    onBack: () -> Unit,
    modifier: Modifier = Modifier
) {
    val scrollState = rememberScrollState()
    // derivedStateOf makes readers recompose only when the boolean flips. Scrolling from 0 to 40
    // px turns it true once. Scrolling on to 200 px leaves it true, so the top bar does not
    // recompose again.
    val isScrolled by remember { derivedStateOf { scrollState.value > 0 } }

    Scaffold(
        modifier = modifier,
        topBar = {
            TopBar(isScrolled = isScrolled, onBack = onBack)
        }
    ) { _ ->
        Surface {
            // The outer column fills the screen and centres its children horizontally, so the
            // logout button and version text sit centred under the rows.
            Column(
                modifier = Modifier.fillMaxSize(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // weight(1f) gives the scrolling column only the height left after the spacer,
                // button and version text are measured. That keeps those three below the
                // scrollable content rather than scrolling with it.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .verticalScroll(scrollState)
                ) {
                    // While the overlay flag is set, the loading view replaces every row. The
                    // logout button and version text stay visible and usable.
                    if (uiModel.showLoadingOverlay) {
                        LoadingView()
                    } else {
                        UserSettingsRows(
                            uiModel = uiModel,
                            fatModel = fatModel,
                            isDeveloper = isDeveloper,
                            hasNotificationsSettings = hasNotificationsSettings,
                            onToggleSharedMode = onToggleSharedMode,
                            onToggleExternal = onToggleExternal,
                            onToggleFat = onToggleFat,
                            onLink = onLink,
                            onDeveloper = onDeveloper,
                            onNotificationsSettings = onNotificationsSettings,
                        )
                    }
                }

                Spacer(modifier = Modifier.height(16.dp))

                // The content colour is the same for the normal and pressed states, so the label
                // keeps the critical colour when tapped. The accessibility id lets the button be
                // found by that identifier.
                M360Button(
                    onClick = onLogout,
                    text = stringResource(R.string.log_out),
                    style = M360ButtonStyle.Tertiary,
                    modifier = Modifier.accessibilityId("disconnect"),
                    contentColor = M360Theme.colors.foregroundCriticalDefault,
                    stylePressedStateContentColor = M360Theme.colors.foregroundCriticalDefault,
                )

                Text(
                    text = version,
                    modifier = Modifier.padding(16.dp),
                    color = M360Theme.colors.foregroundNeutralSubtle,
                    style = M360Theme.typography.mediumCaptionRegular,
                )
            }
        }
    }
}

/**
 * Declared on ColumnScope, so it can only be called inside a Column. The rows are emitted in the
 * fixed order written below, and rows whose condition fails are left out without leaving a gap.
 */
@Composable
fun ColumnScope.UserSettingsRows(
    uiModel: UserSettingsUiModel,
    fatModel: ForumAutomatedTranslationSettingUiModel,
    isDeveloper: Boolean,
    hasNotificationsSettings: Boolean,
    onToggleSharedMode: (Boolean) -> Unit,
    onToggleExternal: (Boolean) -> Unit,
    onToggleFat: (Boolean) -> Unit,
    onLink: (String) -> Unit,
    onDeveloper: () -> Unit,
    onNotificationsSettings: () -> Unit
) {
    if (hasNotificationsSettings) {
        NotificationSettingsRow(onClick = onNotificationsSettings)
    }

    if (isDeveloper) {
        DeveloperSettingsRow(onClick = onDeveloper)
    }

    // The shared mode row is shown for every status except Disabled. The switch is on only for
    // Activated, so any other status that is not Disabled appears switched off.
    if (uiModel.sharedModeStatus != SharedModeStatus.Disabled) {
        SharedModeSettingsRow(
            toggled = uiModel.sharedModeStatus == SharedModeStatus.Activated,
            onToggle = { onToggleSharedMode(it) }
        )
    }

    AutoOpenExternalSettingsRow(
        toggled = uiModel.automaticallyOpenExternalLinks,
        onToggle = { onToggleExternal(it) }
    )

    // The row exists only for the Visible variant. The switch state is the inverse of isDisabled:
    // isDisabled = false shows the switch on.
    if (fatModel is ForumAutomatedTranslationSettingUiModel.Visible) {
        AutomatedTranslationSettingsRow(
            toggled = !fatModel.isDisabled,
            onToggle = { onToggleFat(it) }
        )
    }

    // Each link row appears only when its URL is non-null. The captured URL is handed to onLink
    // when the row is clicked. Of the four link rows, only this one passes an icon painter.
    uiModel.privacyPolicyUrl?.let { url ->
        LinkSettingsRow(
            title = stringResource(R.string.privacy_policy_settings),
            painter = painterResource(R.drawable.ic_lock),
            onClick = { onLink(url) }
        )
    }

    uiModel.mobileTermsOfUseUrl?.let { url ->
        LinkSettingsRow(
            title = stringResource(R.string.mobile_terms_of_use_settings),
            onClick = { onLink(url) }
        )
    }

    uiModel.platformTermsOfUseUrl?.let { url ->
        LinkSettingsRow(
            title = stringResource(R.string.terms_of_use_settings),
            onClick = { onLink(url) }
        )
    }

    uiModel.moderationCharterUrl?.let { url ->
        LinkSettingsRow(
            title = stringResource(R.string.moderation_charter_settings),
            onClick = { onLink(url) }
        )
    }
}

@Composable
private fun TopBar(isScrolled: Boolean, onBack: () -> Unit) {
    // Full-width column, so the divider spans the screen under the toolbar. The toolbar receives
    // the scrolled flag derived from the screen's scroll state.
    Column(modifier = Modifier.fillMaxWidth()) {
        CollapsingToolbar(
            title = stringResource(id = R.string.profile_settings),
            isScrolled = isScrolled,
            onBack = onBack,
            modifier = Modifier.fillMaxWidth()
        )

        // The 0.5 dp divider in the subtle border colour separates the toolbar from the scrolling
        // content.
        TabRowDefaults.Divider(
            modifier = Modifier.fillMaxWidth(),
            thickness = 0.5.dp,
            color = M360Theme.colors.borderNeutralSubtle,
        )
    }
}

@Composable
@Preview
fun UserSettingsPreview() {
    M360Theme {
    }
}
