/*
 * Picks the login step to show from uiModel.state and draws it full-screen on the app background
 * colour, passing each step only the inputs and callbacks it uses. The start step gets the email
 * input, the loading and debug flags and the three method-choice callbacks. The other steps get
 * onBack, and the SSO and password steps also receive uiModel.forwardNavigation.
 */
package com.m360.android.login.ui.login

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.login.ui.login.magiclink.MagicLinkScreen
import com.m360.android.login.ui.login.password.PasswordLoginScreen
import com.m360.android.login.ui.login.sso.SsoLoginScreen
import com.m360.android.login.ui.login.start.StartLoginView
import com.m360.mobile.login.ui.login.LoginUiModel

@Composable
fun LoginView(
    uiModel: LoginUiModel,
    isLoading: Boolean,
    showDebug: Boolean?,
    email: String,
    onBack: () -> Unit,
    onDebugClicked: () -> Unit,
    onContinueWithLoginPasswordClicked: () -> Unit,
    onContinueWithSsoClicked: () -> Unit,
    onContinueWithMagicLinkClicked: () -> Unit,
    onEmailChanged: (String) -> Unit,
    onEmailConfirmed: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Back navigation is only handled once the user left the start step
    fun canBack(uiModel: LoginUiModel) = uiModel.state != LoginUiModel.State.START

    // This is enabled only off the start step, so on START a back press is not intercepted here
    // and passes to any other back handling.
    BackHandler(canBack(uiModel), onBack)
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(M360Theme.colors.backgroundApp),
        contentAlignment = Alignment.TopStart,
    ) {
        when (uiModel.state) {
            LoginUiModel.State.START -> {
                // The arguments are positional, so their order must follow StartLoginView's
                // parameter list, where showDebug comes after the continue callbacks.
                StartLoginView(
                    uiModel,
                    isLoading,
                    onDebugClicked,
                    onContinueWithLoginPasswordClicked,
                    onContinueWithSsoClicked,
                    onContinueWithMagicLinkClicked,
                    showDebug,
                    onEmailChanged,
                    onEmailConfirmed,
                )
            }
            LoginUiModel.State.SSO -> {
                SsoLoginScreen(onBack, uiModel.forwardNavigation)
            }
            LoginUiModel.State.LOGIN_PASSWORD -> {
                // Only the password step receives email; the start step reports edits through
                // onEmailChanged instead.
                PasswordLoginScreen(email, onBack, uiModel.forwardNavigation)
            }
            LoginUiModel.State.MAGIC_LINK -> {
                MagicLinkScreen(onBack)
            }
        }
    }
}
