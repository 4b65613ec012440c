/*
 * Pieces of the magic-link login: the bar title, the email field with its send button, the
 * waiting-room sentence with the address in bold, and previews. AutofocusInputLogin can move focus
 * to the email field on demand, which raises the keyboard. WaitingRoomAnnotatedString formats its
 * sentence from a resource and then finds the address inside it to style. The preview provider
 * gives MagicLinkContentPreview an input state and a waiting-room state.
 */
package com.m360.android.login.ui.login.magiclink

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.PreviewParameterProvider
import androidx.compose.ui.unit.dp
import com.m360.android.design.compose.EditText
import com.m360.android.design.compose.M360Button
import com.m360.android.design.compose.M360ButtonStyle
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.login.R
import com.m360.android.login.ui.M360LoginTheme
import com.m360.android.util.extensions.accessibilityId
import com.m360.android.util.ui.PreviewParams
import com.m360.mobile.login.ui.login.MagicLinkInputUiModel
import com.m360.mobile.login.ui.login.MagicLinkUiModel
import com.m360.mobile.login.ui.login.WaitingRoomUiModel

/** The title of a login step's bar. */
@Composable
fun NavigationBarText(text: String, modifier: Modifier = Modifier) {
    Text(
        text = text,
        modifier = modifier.semantics { heading() },
        color = M360Theme.colors.foregroundNeutralBold,
        style = M360Theme.typography.smallTitle,
    )
}

/** The email field, focused when [showKeyboard], and the button that sends the link. */
@Composable
fun AutofocusInputLogin(
    value: String,
    errorTitle: String?,
    showKeyboard: Boolean,
    enabled: Boolean,
    onLoginClicked: () -> Unit,
    onLoginChange: (String) -> Unit,
) {
    // Remembered so the same requester stays bound to the field across recompositions.
    val focus = remember { FocusRequester() }
    Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
        // The field turns red whenever there is an error title, the same condition that shows the
        // text below it.
        EditText(
            modifier = Modifier.fillMaxWidth().focusRequester(focus).accessibilityId("magicLinkEmail"),
            prompt = stringResource(R.string.prompt_email),
            value = value,
            enabled = enabled,
            onValueChange = onLoginChange,
            isError = errorTitle != null,
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email, imeAction = ImeAction.Send),
        )
        errorTitle?.let { Text(it, color = M360Theme.colors.error, style = M360Theme.typography.mediumCaptionRegular) }
        M360Button(
            onClick = onLoginClicked,
            text = stringResource(R.string.magic_link_send),
            style = M360ButtonStyle.Primary,
            modifier = Modifier.fillMaxWidth().accessibilityId("sendMagicLink"),
            enabled = enabled,
        )
    }
    // Runs after composition, when the requester is already attached to the field, and runs again
    // each time showKeyboard changes; focus is only requested when the flag turns true.
    LaunchedEffect(showKeyboard) { if (showKeyboard) focus.requestFocus() }
}

/** "We sent a sign-in link to [login]", the mail in bold. */
@Composable
fun WaitingRoomAnnotatedString(login: String) {
    val text = stringResource(R.string.magic_link_waiting_room_description, login)
    // The address is found in the formatted text, so this works wherever the resource places its
    // argument; only the first occurrence is made bold.
    val start = text.indexOf(login)
    Text(
        text = buildAnnotatedString {
            append(text.substring(0, start))
            withStyle(SpanStyle(fontWeight = FontWeight.Bold)) { append(login) }
            append(text.substring(start + login.length))
        },
        color = M360Theme.colors.onBackgroundNight,
        style = M360Theme.typography.bodyRegular,
        textAlign = TextAlign.Center,
    )
}

class MagicLinkProvider : PreviewParameterProvider<PreviewParams.Data<MagicLinkUiModel>> {
    override val values: Sequence<PreviewParams.Data<MagicLinkUiModel>> = sequenceOf(
        PreviewParams.Data { MagicLinkUiModel.Content(MagicLinkInputUiModel(login = "mail@example.com")) },
        PreviewParams.Data {
            // The waiting room for that address, with its resend button enabled.
            MagicLinkUiModel.WaitingRoom(
                WaitingRoomUiModel("mail@example.com", WaitingRoomUiModel.ResendButton("Send a new link", isEnabled = true)),
            )
        },
    )
}

@Composable
fun MagicLinkContentPreview(data: PreviewParams.Data<MagicLinkUiModel>) {
    M360LoginTheme {
        // All four callbacks are no-ops.
        Surface { MagicLinkView(data.value(), {}, {}, {}, {}) }
    }
}
