/*
 * Shows a training's progress in a row, either as a percentage label followed by a small bar or as
 * a colored status label with an optional icon. TrainingProgressView picks the view from the
 * subtype of TrainingProgress, and the private views read only what they are given. The previews
 * at the end render sample values of each kind inside M360Theme, which supplies the colors and
 * typography the views read.
 */
package com.m360.android.design.compose.training

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.design.compose.theme.toCompose
import com.m360.android.util.extensions.accessibilityId
import com.m360.mobile.design.TrainingProgress
import com.m360.mobile.design.TrainingStatusKind
import java.text.NumberFormat

@Composable
fun TrainingProgressView(progress: TrainingProgress) {
    // Progress and Status each get their own view, and any other subtype draws nothing.
    when (progress) {
        is TrainingProgress.Progress -> ProgressView(progress)
        is TrainingProgress.Status -> StatusView(progress)
        else -> Unit
    }
}

@Composable
private fun ProgressView(progress: TrainingProgress.Progress) {
    // The accessibility id carries the raw percent, so a value of 52 gives "training_progress_52".
    Row(
        modifier = Modifier.accessibilityId("training_progress_${progress.percent}"),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The percent formatter scales its input by 100 and follows the default locale, so 52
        // becomes 0.52 and is shown as "52%" in an English locale.
        val percentFormat = NumberFormat.getPercentInstance()
        Text(
            text = percentFormat.format(progress.percent / 100f),
            color = M360Theme.colors.onBackgroundBairro,
            style = M360Theme.typography.mediumCaptionBold
        )
        // The indicator takes a fraction from 0 to 1, so the same division by 100 is applied here
        // as for the label.
        LinearProgressIndicator(
            progress = progress.percent / 100f,
            modifier = Modifier
                .height(4.dp)
                .width(44.dp)
                .clip(RoundedCornerShape(2.dp)),
            color = M360Theme.colors.userProgress,
            backgroundColor = M360Theme.colors.backgroundGallery
        )
    }
}

@Composable
private fun StatusView(status: TrainingProgress.Status) {
    Row(
        modifier = Modifier.accessibilityId(status.accessibilityIdentifier),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon is drawn only when the status has one, and it has no content description
        // because the text next to it already names the status.
        status.icon?.let { icon ->
            Icon(
                painter = painterResource(id = icon),
                contentDescription = null,
                modifier = Modifier
                    .height(20.dp)
                    .width(20.dp),
                tint = status.color.toCompose()
            )
        }
        // The label is uppercased and uses the same status color as the icon tint.
        Text(
            text = status.text.uppercase(),
            color = status.color.toCompose(),
            style = M360Theme.typography.mediumCaptionBold
        )
    }
}

@Preview
@Composable
private fun PreviewProgress() {
    M360Theme {
        Row(
            Modifier
                .padding(24.dp),
            Arrangement.spacedBy(
                16.dp
            )
        ) {
            // Three percentages are shown side by side to compare label widths and bar fills.
            ProgressView(progress = TrainingProgress.Progress(52))
            ProgressView(progress = TrainingProgress.Progress(89))
            ProgressView(progress = TrainingProgress.Progress(38))
        }
    }
}

@Preview
@Composable
fun PreviewStatus() {
    M360Theme {
        Column(
            Modifier
                .padding(24.dp),
            Arrangement.spacedBy(
                16.dp
            )
        ) {
            // Each TrainingStatusKind value gets one StatusView, so a newly added kind appears in
            // this preview without changing it.
            TrainingStatusKind.values().forEach {
                StatusView(status = TrainingProgress.Status(it))
            }
        }
    }
}


@Preview
@Composable
fun PreviewRetake() {
    M360Theme {
        Row(
            Modifier
                .padding(24.dp),
            Arrangement.spacedBy(
                16.dp
            )
        ) {
            // A status and a progress view share one row here to check that their heights and
            // spacing line up.
            StatusView(status = TrainingProgress.Status(TrainingStatusKind.Taken))
            ProgressView(progress = TrainingProgress.Progress(89))
        }
    }
}
