/*
 * Draws message banners in Compose. A BannerStyle carries the three colors. Banner and
 * ExtendedBanner lay out text, an optional icon, an optional action and a close button in one
 * shared rounded row. AnimatedBanner slides any such content in and out. Styles are built from the
 * shared color set during composition, and the preview data lives here too.
 */
package com.m360.android.design.compose

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Immutable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.m360.android.design.R
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.design.compose.theme.toCompose
import com.m360.mobile.design.Colors

/** The colors of a banner: its background, its text and its action. */
@Immutable
class BannerStyle(val backgroundColor: Color, val contentColor: Color, val actionColor: Color) {
    /**
     * The factories are composable, which lets Banner use BannerStyle.default() as a default
     * argument. Warning and success keep the text and action white on their fill colors.
     */
    companion object {
        @Composable
        fun default() = BannerStyle(
            Colors.bannerDefault.toCompose(), Colors.onBannerDefault.toCompose(), Colors.onBannerDefaultAction.toCompose(),
        )

        @Composable
        fun informal() = BannerStyle(
            Colors.bannerInformal.toCompose(), Colors.onBannerInformal.toCompose(), Colors.onBannerInformalAction.toCompose(),
        )

        @Composable
        fun warning() = BannerStyle(Colors.warning.toCompose(), Color.White, Color.White)

        @Composable
        fun error() = BannerStyle(
            Colors.bannerError.toCompose(), Colors.onBannerError.toCompose(), Colors.onBannerErrorAction.toCompose(),
        )

        @Composable
        fun success() = BannerStyle(Colors.success.toCompose(), Color.White, Color.White)
    }
}

/** A message on a colored band, with an optional [icon] before it and an optional action after it. */
@Composable
fun Banner(
    text: String,
    modifier: Modifier = Modifier,
    actionText: String? = null,
    onActionClick: (() -> Unit)? = null,
    style: BannerStyle = BannerStyle.default(),
    icon: (@Composable () -> Unit)? = null,
) {
    // Children are laid out in row order: icon, text, then action.
    BannerRow(style, modifier) {
        icon?.invoke()
        // weight(1f) gives the text the width left over by the icon and the action. A long text
        // therefore wraps instead of pushing the action out.
        Text(
            text = text,
            color = style.contentColor,
            style = M360Theme.typography.mediumCaptionRegular,
            modifier = Modifier.weight(1f),
        )
        // The action needs both a label and a handler. If either is null, the action is hidden.
        if (actionText != null && onActionClick != null) {
            TextButton(onClick = onActionClick) {
                Text(text = actionText, color = style.actionColor, style = M360Theme.typography.mediumCaptionBold)
            }
        }
    }
}

/** A [Banner] that the user can close, with an optional action. */
@Composable
fun ExtendedBanner(
    text: String?,
    style: BannerStyle,
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
    actionText: String? = null,
    onActionClick: (() -> Unit)? = null,
) {
    // Unlike Banner, there is no icon slot. A null text shows as empty.
    BannerRow(style, modifier) {
        Text(
            text = text.orEmpty(),
            color = style.contentColor,
            style = M360Theme.typography.mediumCaptionRegular,
            modifier = Modifier.weight(1f),
        )
        if (actionText != null && onActionClick != null) {
            TextButton(onClick = onActionClick) {
                Text(text = actionText, color = style.actionColor, style = M360Theme.typography.mediumCaptionBold)
            }
        }
        // Always present, and tinted with the content color rather than the action color.
        IconButton(onClick = onClose) {
            Icon(Icons.Filled.Close, contentDescription = stringResource(R.string.close), tint = style.contentColor)
        }
    }
}

/** Shows [content] sliding in from the bottom while [visible], and slides it out after. */
@Composable
fun AnimatedBanner(
    visible: Boolean,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    // The slide lambdas get the full height and return it as the offset, so a 48 px banner starts
    // or ends 48 px below its place while it fades. AnimatedVisibility keeps content composed
    // until the exit animation ends.
    AnimatedVisibility(
        visible = visible,
        modifier = modifier,
        enter = slideInVertically { it } + fadeIn(),
        exit = slideOutVertically { it } + fadeOut(),
    ) {
        content()
    }
}

@Composable
private fun BannerRow(
    style: BannerStyle,
    modifier: Modifier,
    content: @Composable androidx.compose.foundation.layout.RowScope.() -> Unit,
) {
    // The caller's modifier comes before the fixed ones. Background is applied before padding, so
    // the color and the rounded corners cover the padded area.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(style.backgroundColor, RoundedCornerShape(8.dp))
            .padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
        content = content,
    )
}

/** Sample texts of the banner previews. */
internal data class BannerPreviewModel(val message: String?, val action: String?)

/**
 * The first model has a message and no action, the second an action and no message. The style
 * preview takes one field from each.
 */
internal val models = listOf(
    BannerPreviewModel(message = "Hey", action = null),
    BannerPreviewModel(message = null, action = "Retry"),
)

/**
 * The banners read M360Theme.typography, so the preview runs inside M360Theme.
 */
@Preview
@Composable
private fun BannerPreview() = M360Theme { BannerPreviews.bannerStylesPreview() }
