/*
 * Draws the top of a path's dashboard from its UI model. Header is the full block with image, back
 * button, title, figures and the optional reminders button. StickyHeader is a compact bar with
 * only the title and back button. Both take test tags from the same accessibilityId, and the
 * sticky one adds a suffix so the two can be told apart.
 */
package com.m360.mobile.managerdashboard.ui.pathdashboard.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.m360.android.design.compose.BackButton
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.managerdashboard.R
import com.m360.android.media.ui.image.rememberMediaContentPainter
import com.m360.android.util.ui.TopBar
import com.m360.mobile.managerdashboard.ui.common.StatsHeader
import com.m360.mobile.managerdashboard.ui.pathdashboard.PathDashboardUiModel

/** The path's image, name and figures, and the reminders' button when some learner may be reminded. */
@Composable
internal fun Header(
    model: PathDashboardUiModel,
    accessibilityId: String,
    imageRatio: Float,
    headerPadding: Dp,
    onBack: () -> Unit,
    onSendReminders: () -> Unit,
    modifier: Modifier = Modifier,
    lazyListOffset: IntOffset = IntOffset.Zero,
) {
    // offset comes before background and testTag, so the whole header, background included, moves
    // by lazyListOffset. The lambda form reads the offset during layout.
    Column(modifier.fillMaxWidth().offset { lazyListOffset }.background(M360Theme.colors.backgroundSurfaceDefault).testTag(accessibilityId)) {
        // The box keeps the given ratio whether or not there is an image, showing a subtle
        // background where no image is drawn.
        Box(Modifier.fillMaxWidth().aspectRatio(imageRatio).background(M360Theme.colors.backgroundSurfaceSubtle)) {
            model.training.image?.let {
                Image(rememberMediaContentPainter(it.mediaContent), null, Modifier.fillMaxWidth(), contentScale = ContentScale.Crop)
            }
            // Drawn after the image so it sits on top. statusBarsPadding keeps it clear of the
            // status bar.
            BackButton(onBack, Modifier.statusBarsPadding())
        }
        Text(model.training.title, Modifier.padding(16.dp), style = M360Theme.typography.mediumTitle)
        StatsHeader(model.stats, Modifier.padding(horizontal = 16.dp))
        // The button shows only for loaded content that allows reminders and has at least one
        // learner left to remind. Loading and error states never show it.
        if (model is PathDashboardUiModel.Content && model.canSendReminders && model.reminders.isNotEmpty()) {
            TextButton(onSendReminders, Modifier.fillMaxWidth().padding(horizontal = 16.dp)) { Text(stringResource(R.string.dashboard_send_reminders)) }
        }
    }
}

@Composable
internal fun StickyHeader(title: String, accessibilityId: String, onBack: () -> Unit, modifier: Modifier = Modifier) {
    TopBar(
        modifier = modifier.fillMaxWidth().background(M360Theme.colors.backgroundSurfaceDefault).statusBarsPadding().testTag("${accessibilityId}Sticky"),
        title = { Text(title, style = M360Theme.typography.label) },
        leading = { BackButton(onBack) },
    )
}
