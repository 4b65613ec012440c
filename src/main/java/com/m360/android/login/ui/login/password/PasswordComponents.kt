/*
 * Parts of the password login: the form with the login, saved logins, password, confirm button,
 * error and forgotten-password link, plus the round confirm button and previews.
 * InputLoginPassword only draws the form; every edit and click goes to the caller's callbacks. The
 * caller's isInputPasswordButtonEnabled controls both the button and the keyboard's done action.
 * SmallPhonePreview is an annotation to put on composables so that they render on a small phone.
 */
package com.m360.android.login.ui.login.password

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameterProvider
import androidx.compose.ui.unit.dp
import com.m360.android.design.compose.EditText
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.login.R
import com.m360.android.util.extensions.accessibilityId
import com.m360.android.util.ui.PreviewParams
import com.m360.mobile.login.ui.login.LoginPasswordUiModel
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.ui.graphics.Color

/** The login, the password and the button that signs in; [errorState] under them when refused. */
@Composable
fun InputLoginPassword(
    inputPassword: String,
    inputLogin: String,
    errorState: String?,
    isOffline: Boolean,
    enabled: Boolean,
    isInputPasswordButtonEnabled: Boolean,
    knownLogins: List<String>,
    onValidateInputPassword: () -> Unit,
    onLoginChange: (String) -> Unit,
    onPasswordChange: (String) -> Unit,
    onForgotPassword: () -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
        EditText(
            modifier = Modifier.fillMaxWidth().accessibilityId("passwordLoginEmail"),
            prompt = stringResource(R.string.prompt_email),
            value = inputLogin,
            enabled = enabled,
            onValueChange = onLoginChange,
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
        )
        knownLogins.filter { it != inputLogin }.forEach { login ->
            TextButton(onClick = { onLoginChange(login) }) { Text(login) }
        }
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // The password field turns red whenever there is an error state; the offline message
            // on its own leaves it plain.
            TextField(
                value = inputPassword,
                onValueChange = onPasswordChange,
                modifier = Modifier.weight(1f).accessibilityId("passwordLoginPassword"),
                enabled = enabled,
                isError = errorState != null,
                singleLine = true,
                placeholder = { Text(stringResource(R.string.prompt_password)) },
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                keyboardActions = KeyboardActions(onDone = { if (isInputPasswordButtonEnabled) onValidateInputPassword() }),
                colors = TextFieldDefaults.textFieldColors(backgroundColor = M360Theme.colors.backgroundWhite),
            )
            // Enabled and filled together, so the gradient shows exactly when the button can be
            // pressed.
            LoginButton(
                onClick = onValidateInputPassword,
                showGradient = isInputPasswordButtonEnabled,
                isEditText = true,
                enabled = isInputPasswordButtonEnabled,
            )
        }
        // A refusal from the caller comes first; the offline notice shows only when there is no
        // other error.
        val error = errorState ?: stringResource(R.string.login_offline).takeIf { isOffline }
        error?.let { Text(it, color = M360Theme.colors.error, style = M360Theme.typography.mediumCaptionRegular) }
        TextButton(onClick = onForgotPassword, modifier = Modifier.accessibilityId("forgotPassword")) {
            Text(stringResource(R.string.password_login_forgot), color = M360Theme.colors.foregroundBrandDefault)
        }
    }
}

/** The round arrow that confirms a login; smaller beside a field ([isEditText]), brand-filled with [showGradient]. */
@Composable
fun LoginButton(
    onClick: () -> Unit,
    showGradient: Boolean,
    isEditText: Boolean,
    enabled: Boolean = true,
) {
    // Both branches are brushes, so background gets a single type; the disabled one is a gradient
    // between the same colour twice, which paints a flat fill.
    val background = if (showGradient) {
        Brush.linearGradient(listOf(M360Theme.colors.popupGradientStart, M360Theme.colors.popupGradientEnd))
    } else {
        Brush.linearGradient(listOf(M360Theme.colors.buttonPrimaryDisabled, M360Theme.colors.buttonPrimaryDisabled))
    }
    IconButton(
        onClick = onClick,
        enabled = enabled,
        modifier = Modifier.size(if (isEditText) 48.dp else 56.dp).background(background, CircleShape).accessibilityId("loginButton"),
    ) {
        // The description read by screen readers comes from the string resource; the arrow is
        // always white.
        Icon(Icons.AutoMirrored.Filled.ArrowForward, stringResource(R.string.password_login_button), tint = Color.White)
    }
}

/** The password screen's preview states. */
class PasswordLoginProvider : PreviewParameterProvider<PreviewParams.Data<LoginPasswordUiModel>> {
    /**
     * An empty form, and a loading form with the login and password filled in.
     */
    override val values: Sequence<PreviewParams.Data<LoginPasswordUiModel>> = sequenceOf(
        object : PreviewParams.Data<LoginPasswordUiModel> {
            @Composable
            override fun value() = LoginPasswordUiModel()
        },
        object : PreviewParams.Data<LoginPasswordUiModel> {
            @Composable
            override fun value() = LoginPasswordUiModel(login = "mail@example.com", password = "password", isLoading = true)
        },
    )
}

/**
 * Putting this annotation on a composable adds a preview on a Pixel 3a with the system bars shown.
 */
@Preview(device = Devices.PIXEL_3A, showSystemUi = true)
annotation class SmallPhonePreview
