/*
 * Renders a placeholder made of an icon, a title, an optional description and an optional retry
 * control, with a layout chosen from the height its container allows. PlaceholderView reads its
 * constraints and passes the same inputs to one of two private layouts: a centered, scrollable
 * column, or a single compact row. The column layout also shrinks its icon, spacing and line
 * limits when height is tight. The retry control is drawn only when retryAction is non-null, calls
 * onRetry on click, and carries the same accessibility id in both layouts.
 */
package com.m360.android.design.compose.placeholder

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.m360.android.design.R
import com.m360.android.design.compose.M360Button
import com.m360.android.design.compose.M360ButtonStyle
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.util.extensions.accessibilityId

/**
 * Horizontal and vertical layout styles are available depending on the available height.
 *
 * @param title text displayed as primary content
 * @param description optional secondary content to further describe the action
 * @param icon icon displayed at the same time
 * @param retryAction optional retry option to display
 * @param retryIcon optional icon of the retry option in the horizontal layout
 * @param onRetry button callback, if [retryAction] is displayed
 */
@Composable
fun PlaceholderView(
    title: String,
    description: String?,
    @DrawableRes icon: Int,
    modifier: Modifier = Modifier,
    retryAction: String? = null,
    @DrawableRes retryIcon: Int? = null,
    onRetry: () -> Unit = {}
) {
    // BoxWithConstraints exposes the incoming maxHeight and centers the chosen layout. The
    // comparison is strict: 150 dp and exactly 200 dp both take the horizontal branch, while 201
    // dp takes the large one.
    BoxWithConstraints(modifier, Alignment.Center) {
        // If the placeholder is visible in an area high enough.
        if (maxHeight > 200.dp) {
            // retryIcon is not passed here because the large layout shows a text button instead of
            // an icon.
            LargePlaceholderView(title, description, icon, retryAction, onRetry)
        } else {
            HorizontalPlaceholderView(title, description, icon, retryAction, retryIcon, onRetry)
        }
    }
}

/**
 * Being an extension on BoxWithConstraintsScope gives this layout access to maxHeight, which it
 * checks a second time to pick compact sizing. The vertical scroll lets content taller than the
 * area scroll instead of being clipped.
 */
@Composable
private fun BoxWithConstraintsScope.LargePlaceholderView(
    title: String,
    description: String?,
    @DrawableRes icon: Int,
    retryAction: String? = null,
    onRetry: () -> Unit = {}
) {
    // This is also strict. At 250 dp the layout is compact, with the icon capped at 48 dp, a
    // one-line title, a two-line description and 16 dp gaps. At exactly 300 dp it uses the full
    // sizes.
    val isCompact = maxHeight < 300.dp
    Column(modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState())) {
        Image(
            painterResource(icon),
            null,
            modifier = if (isCompact) {
                Modifier.heightIn(max = 48.dp)
            } else {
                // The icon is bounded to 64–164 dp on both axes. ContentScale.Inside only scales
                // the drawable down to fit and never enlarges it.
                Modifier.heightIn(64.dp, 164.dp).widthIn(64.dp, 164.dp)
            }.align(Alignment.CenterHorizontally),
            contentScale = ContentScale.Inside
        )
        Text(
            title,
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = if (isCompact) 16.dp else 32.dp),
            color = M360Theme.colors.onBackgroundNight,
            textAlign = TextAlign.Center,
            maxLines = if (isCompact) 1 else 2,
            style = M360Theme.typography.mediumTitle
        )
        // When description is null, no text and no padding are emitted, so the retry button sits
        // directly under the title.
        description?.let {
            Text(
                it,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .padding(top = 16.dp),
                color = M360Theme.colors.onBackgroundSilver,
                textAlign = TextAlign.Center,
                maxLines = if (isCompact) 2 else 3,
                style = M360Theme.typography.mediumCaptionRegular
            )
        }
        // The button is emitted only for a non-null retryAction, and that string becomes its
        // label.
        retryAction?.let {
            M360Button(
                onRetry,
                it,
                M360ButtonStyle.Primary,
                modifier = Modifier
                    .padding(top = if (isCompact) 16.dp else 24.dp)
                    .align(Alignment.CenterHorizontally)
                    .accessibilityId("placeholderAction")
            )
        }
    }
}

/**
 * The row is capped at 360 dp. The icon is fixed at 40 dp and the retry icon keeps its own size,
 * while the text column absorbs the rest of the width.
 */
@Composable
private fun HorizontalPlaceholderView(
    title: String,
    description: String?,
    @DrawableRes icon: Int,
    retryAction: String? = null,
    @DrawableRes retryIcon: Int? = null,
    onRetry: () -> Unit = {}
) {
    Row(modifier = Modifier.widthIn(max = 360.dp).fillMaxWidth()) {
        Image(
            painterResource(icon),
            null,
            modifier = Modifier
                .size(40.dp)
                .align(Alignment.CenterVertically)
        )
        Spacer(Modifier.width(16.dp))
        // weight(1f) lets the text column shrink, so a long title is cut to one line instead of
        // pushing the retry icon out of the row.
        Column(Modifier.weight(1f)) {
            Text(
                title,
                color = M360Theme.colors.foregroundNeutralBold,
                maxLines = 1,
                style = M360Theme.typography.mediumTitle
            )
            description?.let {
                Spacer(Modifier.height(4.dp))
                Text(
                    it,
                    color = M360Theme.colors.foregroundNeutralSubtle,
                    maxLines = 2,
                    style = M360Theme.typography.mediumCaptionRegular
                )
            }
        }
        // This spacer is emitted even without a retry action, which leaves a 16 dp gap at the end.
        Spacer(Modifier.width(16.dp))
        retryAction?.let {
            // Without retryIcon, the icon falls back to ic_stroke_retry. retryAction serves both
            // as the content description and as the click label. clip comes before clickable so
            // the ripple follows the rounded corners, and minimumInteractiveComponentSize enlarges
            // the touch target beyond the icon.
            Icon(
                painterResource(retryIcon ?: R.drawable.ic_stroke_retry),
                retryAction,
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .clip(RoundedCornerShape(4.dp))
                    .clickable(onClickLabel = it, role = Role.Button, onClick = onRetry)
                    .minimumInteractiveComponentSize()
                    .accessibilityId("placeholderAction"),
                tint = M360Theme.colors.foregroundNeutralSubtle
            )
        }
    }
}

/**
 * The 600 dp bounds reach the large, non-compact layout, and the 150 dp bounds reach the
 * horizontal row, so both branches render together.
 */
@PlacePreviews
@Composable
private fun PlaceholderViewPreview() = M360Theme {
    Column {
        PlaceholderView(
            "Title",
            "Description",
            R.drawable.ic_fill_internet_off,
            retryAction = "Retry",
            modifier = Modifier.scaleToBounds(360.dp, 600.dp)
        )
        PlaceholderView(
            "Title",
            "Description",
            R.drawable.ic_fill_internet_off,
            retryAction = "Retry",
            modifier = Modifier.scaleToBounds(360.dp, 150.dp)
        )
    }
}
