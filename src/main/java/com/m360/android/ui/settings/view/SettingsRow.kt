/*
 * Builds the rows of a settings screen in Compose. Each specific row funnels into SettingsRow,
 * which places an icon, a bold title and a trailing element on one line, shows an optional
 * subtitle beneath, and ends with a thin divider; the whole column is clickable. Link rows pass
 * the caller's click handler and a trailing link icon, while toggle rows go through
 * ToggleSettingsRow, which puts a Switch at the end and makes a row tap invert the current value.
 * No state is held here: the caller supplies the toggled value and receives changes through
 * onToggle.
 */
package com.m360.android.ui.settings.view

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Switch
import androidx.compose.material.TabRowDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import com.m360.android.R
import com.m360.android.design.compose.theme.M360Theme

/**
 * Link row with a fixed title and icon; the row's tap is forwarded unchanged to onClick.
 */
@Composable
@Suppress("SAM_CONVERSIONS")
internal fun DeveloperSettingsRow(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) = SettingsRow(
    modifier = modifier,
    title = stringResource(R.string.developer_settings),
    icon = { StyledIcon(R.drawable.ic_bar_chart) },
    endIcon = { LinkIcon() },
    onClick = onClick,
)

/**
 * Same shape as the developer row, but it draws the bell with Icon directly instead of StyledIcon.
 */
@Composable
@Suppress("SAM_CONVERSIONS")
internal fun NotificationSettingsRow(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) = SettingsRow(
    modifier = modifier,
    title = stringResource(R.string.push_notifications_settings),
    icon = { Icon(painterResource(id = R.drawable.ic_bell), contentDescription = null) },
    endIcon = { LinkIcon() },
    onClick = onClick,
)

/**
 * Toggle row with a subtitle; the caller owns the toggled value, so the switch only moves once the
 * caller passes a new value back in.
 */
@Composable
@Suppress("SAM_CONVERSIONS")
internal fun SharedModeSettingsRow(
    toggled: Boolean,
    modifier: Modifier = Modifier,
    onToggle: (Boolean) -> Unit,
) = ToggleSettingsRow(
    modifier = modifier,
    title = stringResource(R.string.shared_mode),
    subtitle = stringResource(R.string.shared_mode_description),
    icon = { StyledIcon(R.drawable.ic_shared) },
    toggled = toggled,
    onToggle = onToggle,
)

/**
 * Toggle row without a subtitle, so SettingsRow renders only the single line and the divider.
 */
@Composable
@Suppress("SAM_CONVERSIONS")
internal fun AutoOpenExternalSettingsRow(
    toggled: Boolean,
    modifier: Modifier = Modifier,
    onToggle: (Boolean) -> Unit,
) = ToggleSettingsRow(
    modifier = modifier,
    title = stringResource(R.string.automatically_open_external_link),
    icon = { StyledIcon(R.drawable.ic_expand_box_right) },
    toggled = toggled,
    onToggle = onToggle,
)

@Composable
@Suppress("SAM_CONVERSIONS")
internal fun AutomatedTranslationSettingsRow(
    toggled: Boolean,
    modifier: Modifier = Modifier,
    onToggle: (Boolean) -> Unit,
) = ToggleSettingsRow(
    modifier = modifier,
    title = stringResource(R.string.automated_translation),
    subtitle = stringResource(R.string.automated_translation_description),
    icon = { StyledIcon(R.drawable.ic_translate) },
    toggled = toggled,
    onToggle = onToggle,
)

/**
 * Generic link row for caller-supplied titles; when no painter is given, the paper drawable is
 * resolved during composition.
 */
@Composable
@Suppress("SAM_CONVERSIONS")
internal fun LinkSettingsRow(
    title: String,
    modifier: Modifier = Modifier,
    painter: Painter = painterResource(R.drawable.ic_paper),
    onClick: () -> Unit,
) = SettingsRow(
    modifier = modifier,
    title = title,
    icon = { Icon(painter = painter, contentDescription = null) },
    endIcon = { LinkIcon() },
    onClick = onClick,
)

/**
 * Both the Switch and a tap on the row report through onToggle. The switch sends the value it
 * requests, and the row sends the negation of toggled, so toggled = true produces false either
 * way.
 */
@Composable
internal fun ToggleSettingsRow(
    title: String,
    icon: @Composable () -> Unit,
    toggled: Boolean,
    onToggle: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
) {
    // remember keyed on onToggle and toggled keeps the same click lambda across recompositions
    // until either key changes. Role.Switch replaces the default Button role so accessibility
    // services announce the row as a switch.
    SettingsRow(
        modifier = modifier,
        title = title,
        subtitle = subtitle,
        icon = icon,
        endIcon = {
            Switch(
                checked = toggled,
                onCheckedChange = onToggle,
                modifier = Modifier
                    .width(32.dp)
                    .height(16.dp),
            )
        },
        role = Role.Switch,
        // Tapping anywhere on the row flips the switch
        onClick = remember(onToggle, toggled) { { onToggle(!toggled) } },
    )
}

/**
 * Base layout behind every row above. The clickable modifier sits on the outer Column, so the
 * subtitle and divider area react to taps as well.
 */
@Composable
internal fun SettingsRow(
    title: String,
    icon: @Composable () -> Unit,
    endIcon: @Composable () -> Unit,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    role: Role = Role.Button,
) = Column(
    modifier = modifier.clickable(role = role, onClick = onClick),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start,
) {
    // Padding of 16dp horizontal and 12dp vertical frames the main line, and spacedBy puts an 8dp
    // gap between icon, title and trailing element.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        icon()
        // weight(1f) gives the title all the width left over after the icon and the trailing
        // element, keeping the trailing element at the row's end; long titles wrap instead of
        // pushing it out.
        Text(
            modifier = Modifier.weight(1f),
            text = title,
            style = M360Theme.typography.bodyBold,
            color = M360Theme.colors.foregroundNeutralDefault,
        )
        endIcon()
    }
    // The subtitle is rendered only when it is non-null; an empty string still produces a Text
    // with its 12dp bottom padding.
    subtitle?.let { str ->
        Text(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .padding(bottom = 12.dp),
            text = str,
            style = M360Theme.typography.mediumCaptionRegular,
            color = M360Theme.colors.foregroundNeutralSubtle,
        )
    }
    // A divider is drawn under every row, including the last one in a list.
    TabRowDefaults.Divider(
        modifier = Modifier.fillMaxWidth(),
        thickness = 0.5.dp,
        color = M360Theme.colors.borderNeutralSubtle,
    )
}

/**
 * Stacks a row without a subtitle above one with a subtitle so both heights can be compared.
 */
@Composable
@StyledPreview
private fun SettingsRowPreview() = M360Theme {
    Column {
        SettingsRow(
            title = "Lorem Ipsum Riderium",
            icon = {
                Icon(
                    painter = painterResource(id = R.drawable.ic_paper),
                    contentDescription = null,
                )
            },
            endIcon = { LinkIcon() },
            onClick = {},
        )
        SettingsRow(
            title = "Lorem Ipsum Riderium",
            icon = {
                Icon(
                    painter = painterResource(id = R.drawable.ic_paper),
                    contentDescription = null,
                )
            },
            endIcon = { LinkIcon() },
            onClick = {},
            subtitle = "Lorem Ipsum Multiverse Dolieri Library",
        )
    }
}
