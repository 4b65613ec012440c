/*
 * Draws the reset password form from the mail the caller holds and a ResetPasswordUiModel, and
 * sends every edit and tap back through callbacks. The form sits in the continue layout. A spinner
 * and the banners are stacked over it in a Box, with the banners pinned to the bottom. Loading
 * disables both the field and the send button.
 */
package com.m360.android.login.ui.resetpassword

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.m360.android.design.compose.BannerStyle
import com.m360.android.design.compose.EditText
import com.m360.android.design.compose.ExtendedBanner
import com.m360.android.design.compose.M360Button
import com.m360.android.design.compose.M360ButtonStyle
import com.m360.android.design.compose.placeholder.LoadingView
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.login.R
import com.m360.android.login.ui.login.component.ContinueLoginLayout
import com.m360.android.util.extensions.accessibilityId
import com.m360.mobile.login.ui.resetpassword.ResetPasswordUiModel

/** The mail to send the reset link to, its send button, and the success or error banner. */
@Composable
fun ResetPasswordView(
    mail: String,
    uiModel: ResetPasswordUiModel,
    onBackClick: () -> Unit,
    onMailUpdate: (String) -> Unit,
    onValidateClick: () -> Unit,
    onCloseSuccessBanner: () -> Unit,
    onCloseInvalidMailBanner: () -> Unit,
) {
    // The Box lets the spinner and the banners overlay the form rather than push it.
    Box(Modifier.fillMaxSize()) {
        ContinueLoginLayout(title = stringResource(R.string.reset_password_title), onBack = onBackClick) {
            Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
                Text(
                    text = stringResource(R.string.reset_password_description),
                    color = M360Theme.colors.onBackgroundNight,
                    style = M360Theme.typography.bodyRegular,
                )
                // The field reads mail from the parameter, not from the model. The caller must
                // therefore feed back each value it receives through onMailUpdate, or typing will
                // not show.
                EditText(
                    modifier = Modifier.fillMaxWidth().accessibilityId("resetPasswordMail"),
                    prompt = stringResource(R.string.prompt_email),
                    value = mail,
                    enabled = !uiModel.isLoading,
                    onValueChange = onMailUpdate,
                    isError = uiModel.error != null,
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                )
                // Sending needs a mail with at least one non-whitespace character, so "" and "  "
                // both keep the button disabled, as loading does.
                M360Button(
                    onClick = onValidateClick,
                    text = stringResource(R.string.reset_password_send),
                    style = M360ButtonStyle.Primary,
                    modifier = Modifier.fillMaxWidth().accessibilityId("resetPasswordSend"),
                    enabled = !uiModel.isLoading && mail.isNotBlank(),
                )
            }
        }
        if (uiModel.isLoading) LoadingView(Modifier.align(Alignment.Center))
        // The success and error banners can show at the same time, with success above error in one
        // bottom-aligned column.
        Column(Modifier.align(Alignment.BottomCenter)) {
            uiModel.successMessage?.let {
                ExtendedBanner(
                    text = it,
                    style = BannerStyle.success(),
                    onClose = onCloseSuccessBanner,
                    modifier = Modifier.padding(16.dp).accessibilityId("successBanner"),
                )
            }
            uiModel.error?.let {
                // The same callback is passed for the banner's action and for closing it, so the
                // action button and the close button do the same thing for the caller.
                ErrorBanner(it.title, it.errorDescription, it.actionText, onCloseInvalidMailBanner, onCloseInvalidMailBanner)
            }
        }
    }
}
