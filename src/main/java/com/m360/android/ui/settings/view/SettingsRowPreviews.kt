/*
 * Gathers icon lambdas and a sample column of settings rows for previews. Each icon is its own
 * stored composable lambda built from a drawable with a null content description, so accessibility
 * services treat the icons as decorative. settingsRowsPreview stacks the developer, shared mode,
 * auto-open external, automated translation and link rows from top to bottom. Every toggle is off
 * and every handler is empty, so the preview shows layout only and reacts to no input.
 */
package com.m360.android.ui.settings.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.painterResource
import com.m360.android.R

@Suppress("ktlint:standard:property-naming")
internal object SettingsRowPreviews {
    /**
     * Because the lambda is stored once in the object, every caller receives the same lambda
     * instance rather than a new one on each composition.
     */
    val settingsIcon: @Composable (() -> Unit) = @Composable {
        Icon(
            painter = painterResource(id = R.drawable.ic_settings),
            contentDescription = null
        )
    }

    /**
     * Same chevron as bellChevron, but a separate instance, so changing one leaves the other as it
     * is.
     */
    val settingsChevron: @Composable (() -> Unit) = @Composable {
        Icon(
            painter = painterResource(id = R.drawable.ic_chevron),
            contentDescription = null
        )
    }

    val bellIcon: @Composable (() -> Unit) = @Composable {
        Icon(
            painter = painterResource(id = R.drawable.ic_ring_bell),
            contentDescription = null
        )
    }

    val bellChevron: @Composable (() -> Unit) = @Composable {
        Icon(
            painter = painterResource(id = R.drawable.ic_chevron),
            contentDescription = null
        )
    }

    val downloadIcon: @Composable (() -> Unit) = @Composable {
        Icon(
            painter = painterResource(id = R.drawable.ic_download),
            contentDescription = null
        )
    }

    val downloadExternalIcon: @Composable (() -> Unit) = @Composable {
        Icon(
            painter = painterResource(id = R.drawable.ic_external),
            contentDescription = null
        )
    }

    /**
     * Draws the same download drawable as downloadIcon through a separate lambda, in the same way
     * as the chevron pair above.
     */
    val secondDownloadIcon: @Composable (() -> Unit) = @Composable {
        Icon(
            painter = painterResource(id = R.drawable.ic_download),
            contentDescription = null
        )
    }

    val secondDownloadExternalIcon: @Composable (() -> Unit) = @Composable {
        Icon(
            painter = painterResource(id = R.drawable.ic_external),
            contentDescription = null
        )
    }

    val settingsRowsPreview: @Composable (() -> Unit) = @Composable {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            DeveloperSettingsRow {

            }
            // Each toggle row is given false, so the preview shows only the off state of each
            // setting.
            SharedModeSettingsRow(
                toggled = false
            ) {

            }
            AutoOpenExternalSettingsRow(
                toggled = false
            ) {

            }
            AutomatedTranslationSettingsRow(
                toggled = false
            ) {

            }
            // Unlike the rows above, this row takes a positional label and a named onClick instead
            // of a toggle flag and a trailing lambda.
            LinkSettingsRow(
                "Link Settings",
                onClick = {},
            )
        }
    }
}
