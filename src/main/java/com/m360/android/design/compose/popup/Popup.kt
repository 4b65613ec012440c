/*
 * Builds Compose popups: PopupOverlay dims the whole screen and centers whatever it hosts, while
 * Popup lays out a Card whose single Column calls Header, Content and Buttons in that order.
 * Spacing between those sections changes with which optional slots (header, footer, onCancel,
 * button styles) are present. TextBody, ProgressBody, InputBody and IconPopupHeader share the 24dp
 * horizontal inset and can fill the header or footer slots, as the previews at the end do with the
 * sample buttonList.
 */
package com.m360.android.design.compose.popup

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.m360.android.design.R
import com.m360.android.design.compose.M360Button
import com.m360.android.design.compose.M360ButtonStyle
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.util.extensions.accessibilityId

/**
 * Sample text that PopupPreviewInput uses as a long title.
 */
private const val LONG_BODY_TEXT =
    "Lorem ipsum dolor sit amet, consectetur adipiscing elit. " +
        "Aliquam consectetur facilisis nulla, ut ullamcorper elit laoreet a. " +
        "Cras commodo cursus arcu, id dignissim odio dapibus sit amet."

/**
 * Show a popup from relevant [content]
 */
@Composable
public fun PopupOverlay(
    modifier: Modifier = Modifier,
    onCancel: (() -> Unit)? = null,
    content: @Composable BoxScope.(modifier: Modifier) -> Unit
) {
    // A full-screen scrim at 60% black; a tap anywhere on it calls onCancel when one is given, and
    // with a null onCancel the tap detector is still installed but does nothing.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = .6f))
            .pointerInput(Unit) {
                detectTapGestures { onCancel?.invoke() }
            }
    ) {
        // The modifier handed to content carries the 24dp side inset and center alignment, and it
        // must be built here because align is only available inside BoxScope; content that ignores
        // it is not centered.
        content(Modifier.padding(horizontal = 24.dp).align(Alignment.Center))
    }
}

/**
 * Common popup element that you can assemble a popup with.
 */
@Composable
public fun Popup(
    title: String,
    modifier: Modifier = Modifier,
    buttons: List<PopupButton> = emptyList(),
    onCancel: (() -> Unit)? = null,
    header: @Composable (BoxScope.() -> Unit)? = null,
    footer: @Composable (BoxScope.() -> Unit)? = null,
    color: Color = if (header != null) M360Theme.colors.onPopupGradient else M360Theme.colors.onBackgroundStar
) {
    Card(modifier = modifier) {
        Column {
            // The color argument only tints the close button: it defaults to onPopupGradient when
            // a header is drawn behind the button, and to onBackgroundStar otherwise.
            Header(header = header, color = color, onClose = onCancel)
            Content(title = title, footer = footer)
            Buttons(buttons)
        }
    }
}

@Composable
public fun IconPopupHeader(
    @DrawableRes icon: Int,
    modifier: Modifier = Modifier,
    gradientStart: Color = M360Theme.colors.popupGradientStart,
    gradientEnd: Color = M360Theme.colors.popupGradientEnd
) {
    // A fixed 192dp band that fills the width, with the icon drawn centered over the gradient.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(192.dp)
            .background(
                Brush.linearGradient(
                    colors = listOf(gradientStart, gradientEnd),
                    start = Offset(0f, Float.POSITIVE_INFINITY),
                    end = Offset(Float.POSITIVE_INFINITY, 0f),
                )
            )
    ) {
        Image(
            painter = painterResource(icon),
            contentDescription = "icon",
            modifier = Modifier.align(Alignment.Center)
        )
    }
}

@Composable
public fun TextBody(text: String, modifier: Modifier = Modifier) {
    // Centered body text inset 24dp on each side.
    Text(
        text = text,
        color = M360Theme.colors.onBackgroundStar,
        modifier = modifier
            .padding(horizontal = 24.dp)
            .fillMaxWidth(),
        style = M360Theme.typography.bodyRegular,
        textAlign = TextAlign.Center
    )
}

@Composable
public fun ProgressBody(progress: Float? = null, modifier: Modifier = Modifier) {
    // Padding comes before fillMaxWidth, so the bar is the parent width minus 48dp.
    modifier
        .padding(horizontal = 24.dp)
        .fillMaxWidth()
        .let { selfModifier ->
            if (progress != null) {
                // A determinate bar with progress as a 0 to 1 fraction, so .25f fills a quarter of
                // the track.
                LinearProgressIndicator(
                    progress = progress,
                    modifier = selfModifier,
                    color = M360Theme.colors.progress,
                    backgroundColor = M360Theme.colors.progressBackground,
                )
            } else {
                // A null progress gives the indeterminate animated bar.
                LinearProgressIndicator(
                    modifier = selfModifier,
                    color = M360Theme.colors.progress,
                    backgroundColor = M360Theme.colors.progressBackground,
                )
            }
        }
}

@Composable
public fun InputBody(
    onInput: (String) -> Unit,
    placeholder: String,
    modifier: Modifier = Modifier,
    onTextChange: (String) -> Unit = {}
) {
    // The typed text lives only in this remembered state and starts empty; callers see it through
    // onTextChange and onInput and cannot set it.
    var input: String by remember { mutableStateOf("") }
    // Every edit updates the local state and is forwarded to onTextChange, while onInput gets the
    // current text only when the keyboard action fires; onAny reacts to whatever IME action is
    // sent, and Done is the one requested.
    OutlinedTextField(
        value = input,
        onValueChange = {
            input = it
            onTextChange(it)
        },
        modifier = modifier
            .padding(horizontal = 24.dp)
            .fillMaxWidth(),
        placeholder = { Text(placeholder) },
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
        keyboardActions = KeyboardActions(onAny = { onInput(input) })
    )
}

@Composable
private fun Header(header: (@Composable BoxScope.() -> Unit)?, color: Color, onClose: (() -> Unit)?) {
    // The minimum height of 32dp leaves room for the close button even when there is no header;
    // header and close button share this Box, and the button is composed after the header so it
    // draws on top of it at the top end.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = 32.dp)
    ) {
        Box(
            modifier = Modifier.fillMaxWidth()
        ) {
            // The header lambda runs with this inner Box as its BoxScope receiver, so it can use
            // align.
            header?.invoke(this)
        }

        // The close button only appears when a close callback exists, so a popup without onCancel
        // has no way to dismiss it from the header.
        if (onClose != null) {
            CloseButton(onClick = onClose, tint = color)
        }
    }

    // Leave some space between the header and the title text below.
    if (header != null) {
        Spacer(Modifier.height(32.dp))
    }
}

@Composable
private fun BoxScope.CloseButton(onClick: () -> Unit, tint: Color) {
    // Declared on BoxScope so it can align itself to the top end of the header Box.
    IconButton(
        onClick = onClick,
        modifier = Modifier.align(Alignment.TopEnd)
    ) {
        Icon(
            imageVector = Icons.Filled.Close,
            contentDescription = stringResource(R.string.close),
            tint = tint,
        )
    }
}

@Composable
internal fun ColumnScope.Content(title: String, footer: (@Composable BoxScope.() -> Unit)? = null) {
    // The title spans the width and is centered; an empty title still takes up its text line.
    Text(
        text = title,
        modifier = Modifier.padding(horizontal = 24.dp).fillMaxWidth(),
        color = M360Theme.colors.onBackgroundNight,
        textAlign = TextAlign.Center,
        style = M360Theme.typography.smallTitle,
    )
    // This spacer is here to adjust the spacing according to footer presence.
    if(footer != null) {
        // With a footer there are 16dp between the title and the footer, and 32dp still follow
        // before the buttons.
        Spacer(Modifier.height(16.dp))

        // Footer is always a full width below the title if present.
        Box(modifier = Modifier.fillMaxWidth()) {
            footer()
        }
    }

    // A fixed 32dp gap before the buttons, kept even when the button list is empty.
    Spacer(Modifier.height(32.dp))
}

@Composable
internal fun Buttons(buttons: List<PopupButton>) {
    // Buttons are stacked in list order, and the gap after each one depends on its own style and
    // the style of the next button; an empty list renders nothing.
    buttons.forEachIndexed { index, button ->
        val style = button.style
        M360Button(
            onClick = button.onClick,
            text = button.text,
            style = style,
            modifier = Modifier
                .padding(horizontal = 24.dp)
                .accessibilityId(button.accessibilityId)
                .fillMaxWidth()
        )
        // getOrNull returns null for the last button instead of throwing, and that null selects
        // the bottom margin.
        buttons.getOrNull(index + 1)
            .let { nextButton ->
                when (nextButton) {
                    // Trailing gap after the last button: 16dp if it is Tertiary, otherwise 24dp.
                    null -> if (style == M360ButtonStyle.Tertiary) 16.dp else 24.dp
                    else -> {
                        if (nextButton.style == M360ButtonStyle.Tertiary ||
                            style == M360ButtonStyle.Tertiary
                        ) {
                            // Any Tertiary on either side gets no gap. With buttonList the gaps
                            // are Primary to Secondary 16dp, Secondary to Tertiary 0dp, and 16dp
                            // after the final Tertiary.
                            0.dp
                        } else {
                            16.dp
                        }
                    }
                }
                    .let { spaceSize -> Spacer(Modifier.height(spaceSize)) }
            }
    }
}

/**
 * Sample buttons for the previews, one of each style and each with a no-op click handler and its
 * own accessibility id.
 */
internal val buttonList = listOf(
    PopupButton("I like it", "likeButton", onClick = { }, style = M360ButtonStyle.Primary),
    PopupButton(
        "I have some feedback",
        "feedbackButton",
        onClick = { },
        style = M360ButtonStyle.Secondary
    ),
    PopupButton("Ask me later", "laterButton", onClick = { }, style = M360ButtonStyle.Tertiary)
)

/**
 * Title and buttons only: no header, footer or close button.
 */
@Preview
@Composable
public fun PopupPreviewBasic() {
    M360Theme(true) {
        Popup(
            modifier = Modifier.padding(24.dp),
            title = "Are you enjoying the app?",
            buttons = buttonList
        )
    }
}

/**
 * Shows how a long multi-line title lays out above the buttons.
 */
@Preview
@Composable
public fun PopupPreviewInput() {
    M360Theme(true) {
        Popup(
            modifier = Modifier.padding(24.dp),
            title = LONG_BODY_TEXT,
            buttons = buttonList
        )
    }
}

/**
 * Passing onCancel is what adds the close button; with no header it is tinted onBackgroundStar.
 */
@Preview
@Composable
public fun PopupPreviewBasicWithClose() {
    M360Theme(true) {
        Popup(
            modifier = Modifier.padding(24.dp),
            title = "Are you enjoying the app?",
            buttons = buttonList,
            onCancel = {}
        )
    }
}

/**
 * An icon header with an empty title; because a header is present, the close button uses the
 * gradient tint and a 32dp spacer follows the header.
 */
@Preview
@Composable
public fun PopupPreviewIconHeader() {
    M360Theme {
        Popup(
            modifier = Modifier.padding(24.dp),
            title = "",
            buttons = buttonList,
            onCancel = {},
            header = {
                IconPopupHeader(icon = R.drawable.ic_success)
            }
        )
    }
}

/**
 * Combines the upload icon header with a progress bar footer at 25%, which exercises the 16dp
 * footer gap in Content.
 */
@Preview
@Composable
public fun UploadPopupPreviewIconHeader() {
    M360Theme {
        Popup(
            modifier = Modifier.padding(24.dp),
            title = "Uploading your video",
            buttons = buttonList,
            onCancel = {},
            header = {
                IconPopupHeader(icon = R.drawable.ic_upload)
            },
            footer = {
                ProgressBody(
                    progress = .25f
                )
            }
        )
    }
}
