/*
 * Renders the email step of login from a LoginUiModel and turns every tap into one of the caller's
 * callbacks, keeping no state of its own. Until the model carries login methods, a single continue
 * button confirms the email. Once methods are present, one button appears for each method the
 * model offers. While loading, every input is disabled and a spinner is drawn over the column, so
 * no second request can start.
 */
package com.m360.android.login.ui.login.start

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.m360.android.design.compose.EditText
import com.m360.android.design.compose.M360Button
import com.m360.android.design.compose.M360ButtonStyle
import com.m360.android.design.compose.placeholder.LoadingView
import com.m360.android.design.compose.theme.LocalElementMargin
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.login.R
import com.m360.android.login.ui.login.component.CompanyLogo
import com.m360.android.login.ui.login.component.TitleText
import com.m360.android.util.extensions.accessibilityId
import com.m360.mobile.login.ui.login.LoginUiModel

/**
 * The first login step: the email, then a button per method its login details offer (the
 * password always, the identity provider and the magic link when the company has them).
 */
@Composable
fun StartLoginView(
    uiModel: LoginUiModel,
    isLoading: Boolean,
    onDebugClicked: () -> Unit,
    onContinueWithLoginPasswordClicked: () -> Unit,
    onContinueWithSsoClicked: () -> Unit,
    onContinueWithMagicLinkClicked: () -> Unit,
    showDebug: Boolean?,
    onEmailChanged: (String) -> Unit,
    onEmailConfirmed: () -> Unit,
) {
    // The Box lets the loading spinner sit above the column instead of pushing the column's
    // content down.
    Box(Modifier.fillMaxSize()) {
        Column(
            modifier = Modifier.fillMaxSize().padding(horizontal = LocalElementMargin.current, vertical = 24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            CompanyLogo()
            TitleText(stringResource(R.string.login_title))
            // Editing is disabled while loading, and the field turns to its error state only for
            // an email error, never for the offline notice.
            EditText(
                modifier = Modifier.fillMaxWidth().accessibilityId("loginEmail"),
                prompt = stringResource(R.string.prompt_email),
                value = uiModel.email,
                enabled = !isLoading,
                onValueChange = onEmailChanged,
                isError = uiModel.emailError != null,
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email, imeAction = ImeAction.Done),
            )
            // The email error wins over the offline notice. With emailError "x" and isOffline
            // true, "x" is shown; with no error and online, error is null and no text is drawn.
            val error = uiModel.emailError ?: stringResource(R.string.login_offline).takeIf { uiModel.isOffline }
            error?.let { Text(it, color = M360Theme.colors.error, style = M360Theme.typography.mediumCaptionRegular) }
            val methods = uiModel.methods
            // Without methods in the model, only the continue button shows and it calls
            // onEmailConfirmed. With methods, that button is replaced by the method buttons.
            if (methods == null) {
                LoginMethodButton(stringResource(R.string.login_continue), "loginContinue", !isLoading, onEmailConfirmed)
            } else {
                LoginMethodButton(stringResource(R.string.login_with_password), "loginWithPassword", !isLoading, onContinueWithLoginPasswordClicked)
                // Only the first identity provider gets a button and its name fills the string, so
                // any later names in ssoNames are not shown.
                methods.ssoNames.firstOrNull()?.let {
                    LoginMethodButton(stringResource(R.string.login_with_sso, it), "loginWithSso", !isLoading, onContinueWithSsoClicked)
                }
                if (methods.isMagicLinkAvailable) {
                    LoginMethodButton(stringResource(R.string.login_with_magic_link), "loginWithMagicLink", !isLoading, onContinueWithMagicLinkClicked)
                }
            }
            // showDebug is nullable, so both null and false hide the debug button.
            if (showDebug == true) {
                M360Button(onClick = onDebugClicked, text = stringResource(R.string.login_debug_settings), style = M360ButtonStyle.Tertiary)
            }
        }
        if (isLoading) LoadingView(Modifier.align(Alignment.Center))
    }
}

/**
 * Every method button shares the primary style, the full width, the loading-driven enabled flag
 * and an accessibility id taken from tag.
 */
@Composable
private fun LoginMethodButton(text: String, tag: String, enabled: Boolean, onClick: () -> Unit) {
    M360Button(
        onClick = onClick,
        text = text,
        style = M360ButtonStyle.Primary,
        modifier = Modifier.fillMaxWidth().accessibilityId(tag),
        enabled = enabled,
    )
}
