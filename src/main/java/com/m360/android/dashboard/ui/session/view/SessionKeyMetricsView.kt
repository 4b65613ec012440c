/*
 * Draws a card of session key metrics: a title, two rings, two percentage labels and a button that
 * calls back to the caller. Both fractions passed to SessionKeyMetricsView feed the ring graph and
 * the text labels. Progress and score keep matching colours across the rings and the labels. No
 * state is held here; every value comes from the parameters.
 */
package com.m360.android.dashboard.ui.session.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.m360.android.dashboard.R
import com.m360.android.design.compose.M360Button
import com.m360.android.design.compose.M360ButtonStyle
import com.m360.android.design.compose.M360CircularProgressIndicator
import com.m360.android.design.compose.theme.M360Theme
import kotlin.math.roundToInt

@Composable
fun SessionKeyMetricsView(
    averageProgress: Float,
    averageScore: Float,
    onUserBreakdown: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The caller's modifier goes on the Card only. The inner Column starts from a fresh Modifier,
    // so padding or size from the caller is not applied twice.
    Card(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(8.dp),
        backgroundColor = M360Theme.colors.backgroundWhite,
    ) {
        // Children are laid out top to bottom. Spacers of 24, 16 and 40 dp separate the title, the
        // graph, the labels and the button.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier.padding(24.dp)
        ) {
            Title()
            Spacer(Modifier.height(24.dp))
            Graph(averageProgress, averageScore)
            Spacer(Modifier.height(16.dp))
            KeyMetrics(averageProgress, averageScore)
            Spacer(Modifier.height(40.dp))
            ActionButton(onUserBreakdown)
        }
    }
}

@Composable
private fun Title() {
    Text(
        text = stringResource(R.string.key_metrics),
        color = M360Theme.colors.onBackgroundNight,
        style = M360Theme.typography.smallTitle
    )
}

// Two concentric rings: the outer one shows progress, the inner one shows score.
@Composable
private fun Graph(averageProgress: Float, averageScore: Float) {
    // The Box centres both indicators on the same point. The 72 dp one is declared second, so it
    // is drawn over the 104 dp one, inside it.
    Box(
        contentAlignment = Alignment.Center,
    ) {
        M360CircularProgressIndicator(
            progress = averageProgress,
            modifier = Modifier.size(104.dp),
            color = M360Theme.colors.sessionProgress,
            strokeWidth = 6.dp
        )
        M360CircularProgressIndicator(
            progress = averageScore,
            modifier = Modifier.size(72.dp),
            color = M360Theme.colors.sessionScore,
            strokeWidth = 6.dp
        )
    }
}

@Composable
private fun KeyMetrics(averageProgress: Float, averageScore: Float) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // Each label uses the same colour as its ring, so the numbers can be matched to the rings
        // without a legend.
        KeyMetric(
            label = stringResource(R.string.average_progress),
            progress = averageProgress,
            color = M360Theme.colors.sessionProgress
        )
        // The fixed 72 dp gap keeps the two labels apart however short their text is.
        Spacer(modifier = Modifier.width(72.dp))
        KeyMetric(
            label = stringResource(R.string.average_score),
            progress = averageScore,
            color = M360Theme.colors.sessionScore
        )
    }
}

@Composable
private fun KeyMetric(
    label: String,
    progress: Float,
    color: Color
) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The fraction is turned into a whole-number percent for the percent string. For example,
        // 0.456f becomes 45.6 and then 46. An exact tie such as 0.125f becomes 12.5 and rounds up
        // to 13.
        Text(
            text = stringResource(R.string.percent, (progress * 100).roundToInt()),
            color = color,
            style = M360Theme.typography.smallTitle
        )
        // The label is centred so that a caption on two lines stays aligned under its percentage.
        Text(
            text = label,
            color = M360Theme.colors.onBackgroundStar,
            style = M360Theme.typography.mediumCaptionRegular,
            textAlign = TextAlign.Center
        )
    }
}

@Composable
private fun ActionButton(onUserBreakdown: () -> Unit) {
    // The click is passed straight to the caller's lambda; this view does nothing else when the
    // button is pressed.
    M360Button(
        onClick = onUserBreakdown,
        text = stringResource(R.string.user_breakdown),
        style = M360ButtonStyle.Tertiary
    )
}

@Preview
@Composable
private fun SessionKeyMetricsPreview() {
    M360Theme {
        // Sample values of 1F and 0.5f show a full outer ring and a half inner ring.
        SessionKeyMetricsView(1F, 0.5f, {})
    }
}
