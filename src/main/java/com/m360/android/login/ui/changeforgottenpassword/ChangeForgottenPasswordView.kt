/*
 * Draws the change-forgotten-password screen from a ChangeForgottenPasswordUiModel and holds no
 * state of its own: every value, enabled flag and error is read from the model, and every edit or
 * action goes out through the callbacks. A scrollable, centered column shows the logo, two
 * password fields and a confirm button, linked into a focus cycle. A loading view and an error
 * banner are drawn over the column when the model asks for them. A small-phone preview renders
 * sample models supplied by a parameter provider.
 */
package com.m360.android.login.ui.changeforgottenpassword

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp

import com.m360.android.design.compose.M360Button
import com.m360.android.design.compose.M360ButtonStyle
import com.m360.android.design.compose.input.InputPassword
import com.m360.android.design.compose.placeholder.LoadingView
import com.m360.android.login.R
import com.m360.android.login.ui.login.component.CompanyLogo
import com.m360.android.login.ui.resetpassword.ErrorBanner
import com.m360.android.util.extensions.accessibilityId
import com.m360.android.util.extensions.bringToViewOnFocus
import com.m360.android.util.ui.PreviewParams
import com.m360.mobile.login.ui.changeforgottenpassword.ChangeForgottenPasswordUiModel

/**
 * The caller owns the state. It must feed new values back through uiModel after onPasswordChanged
 * or onConfirmPasswordChanged, and clear uiModel.error after onErrorAction or onClosingError, for
 * the screen to change.
 */
@Composable
internal fun ChangeForgottenPasswordView(
    uiModel: ChangeForgottenPasswordUiModel,
    onPasswordChanged: (String) -> Unit,
    onConfirmPasswordChanged: (String) -> Unit,
    onConfirmation: () -> Unit,
    onErrorAction: () -> Unit,
    onClosingError: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Box stacks its children, so the loading view and the banner, composed after the column, are
    // drawn on top of the form.
    Box(modifier = modifier) {
        /**
         * Enabling scrolling on small screen
         */
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 24.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // One requester and one coroutine scope are shared by all three focusable elements
            // through bringToViewOnFocus.
            val bringIntoViewRequester = remember { BringIntoViewRequester() }
            val scope = rememberCoroutineScope()

            // createRefs yields three requesters, and remember keeps the same instances across
            // recompositions. This lets the focusProperties links and the initial requestFocus
            // call always refer to the attached nodes.
            val (focusPassword, focusNewPasswordConfirmation, focusConfirm) = remember { FocusRequester.createRefs() }
            val focusManager = LocalFocusManager.current
            // Shared by both password fields to move to the next focusable element
            val onNextAction: () -> Unit = { focusManager.moveFocus(FocusDirection.Next) }

            CompanyLogo()

            Spacer(Modifier.weight(1f))

            // While uiModel.isLoading is true, both fields are disabled. Its Next IME action runs
            // onNextAction, and focusProperties sends the moved focus to the confirmation field.
            InputPassword(
                hint = stringResource(R.string.prompt_new_password),
                valueState = uiModel.password1,
                onValueChange = onPasswordChanged,
                onAction = onNextAction,
                onDone = onConfirmation,
                enabled = uiModel.isLoading.not(),
                imeAction = ImeAction.Next,
                error = uiModel.hasPasswordError,
                modifier = Modifier
                    .accessibilityId("newPassword")
                    .bringToViewOnFocus(scope, bringIntoViewRequester)
                    .focusRequester(focusPassword)
                    .focusProperties { next = focusNewPasswordConfirmation },
            )

            // Uses ImeAction.Done where the first field uses Next. Both fields share
            // hasPasswordError, so both show the error state, but only this one shows
            // passwordError as helper text.
            InputPassword(
                hint = stringResource(R.string.prompt_retype_new_password_short),
                valueState = uiModel.password2,
                onValueChange = onConfirmPasswordChanged,
                onAction = onNextAction,
                onDone = onConfirmation,
                enabled = uiModel.isLoading.not(),
                imeAction = ImeAction.Done,
                error = uiModel.hasPasswordError,
                helperText = uiModel.passwordError,
                modifier = Modifier
                    .accessibilityId("newPasswordConfirmation")
                    .bringToViewOnFocus(scope, bringIntoViewRequester)
                    .focusRequester(focusNewPasswordConfirmation)
                    .focusProperties { next = focusConfirm },
            )

            // Enabled only by isConfirmButtonEnabled, not by isLoading. Its next target wraps back
            // to focusPassword, closing the cycle: new password, then confirmation, then button,
            // then new password.
            M360Button(
                text = stringResource(R.string.action_confirm),
                onClick = onConfirmation,
                style = M360ButtonStyle.Primary,
                enabled = uiModel.isConfirmButtonEnabled,
                modifier = Modifier
                    .fillMaxWidth()
                    .accessibilityId("confirm")
                    .bringToViewOnFocus(scope, bringIntoViewRequester)
                    .focusRequester(focusConfirm)
                    .focusProperties { next = focusPassword },
            )

            Spacer(Modifier.weight(2f))

            // Keyed on Unit, so it runs once when the column enters composition and not again when
            // the model changes, putting initial focus on the new-password field.
            LaunchedEffect(Unit) {
                focusPassword.requestFocus()
            }
        }

        // Shown while isLoading is true, centered in the Box over the form.
        if (uiModel.isLoading) {
            LoadingView(Modifier.align(Alignment.Center))
        }

        // The banner is shown whenever error is non-null and is composed last, so it appears above
        // the loading view.
        uiModel.error?.let { error ->
            ErrorBanner(
                title = error.title,
                description = error.errorDescription,
                actionText = error.actionText,
                onErrorAction = onErrorAction,
                onClosingError = onClosingError,
            )
        }
    }
}

/**
 * A Pixel 3a frame with system UI, a small screen where the vertical scroll on the column comes
 * into play.
 */
@Preview(
    device = Devices.PIXEL_3A,
    showSystemUi = true,
)
@Composable
private fun SmallPhonePreview(
    @PreviewParameter(ChangeForgottenPasswordProvider::class)
    data: PreviewParams.Data<ChangeForgottenPasswordUiModel>,
) {
    // PreviewParameter renders one preview for each data value the provider supplies, each passed
    // unchanged to the shared preview body.
    ChangeForgottenPasswordPreview(data)
}
