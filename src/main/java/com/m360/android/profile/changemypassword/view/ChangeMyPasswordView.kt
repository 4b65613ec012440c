/*
 * Draws the change-password form from a ChangePasswordUiModel and keeps no state of its own: each
 * field shows the model's value and reports every keystroke through its callback, so the text only
 * changes when the caller feeds back an updated model. The save tap is handed back the same way.
 * Errors go one way: a non-null model.error marks all three fields as errors and calls onShowError
 * once for each new error value.
 */
package com.m360.android.profile.changemypassword.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import com.m360.android.R
import com.m360.android.design.compose.M360Button
import com.m360.android.design.compose.M360ButtonStyle
import com.m360.android.design.compose.input.InputPassword
import com.m360.android.design.compose.placeholder.LoadingView
import com.m360.mobile.profile.ui.changepassword.ChangePasswordUiModel

/** The three password fields and the save button; [onShowError] tells each new error. */
@Composable
internal fun ChangeMyPasswordView(
    model: ChangePasswordUiModel,
    onUpdateCurrentPassword: (String) -> Unit,
    onUpdateNewPassword: (String) -> Unit,
    onUpdateConfirmNewPassword: (String) -> Unit,
    onSaveClicked: () -> Unit,
    onShowError: () -> Unit,
) {
    // Keyed on the error value, so onShowError runs only when the error changes to a new non-null
    // value. The same error coming back unchanged does not call it again, and clearing the error
    // calls nothing.
    LaunchedEffect(model.error) { if (model.error != null) onShowError() }
    Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
        // Any error marks all three fields at once, because the model carries no information about
        // which field is wrong.
        PasswordField(R.string.current_password, model.currentPassword, onUpdateCurrentPassword, model.error != null)
        PasswordField(R.string.new_password, model.newPassword, onUpdateNewPassword, model.error != null)
        PasswordField(R.string.confirm_new_password, model.confirmNewPassword, onUpdateConfirmNewPassword, model.error != null)
        // The button's enabled state comes straight from the model, so any rule about when saving
        // is allowed lives with whoever builds the model.
        M360Button(onSaveClicked, stringResource(R.string.save), M360ButtonStyle.Primary, Modifier.fillMaxWidth(), enabled = model.isSaveEnabled)
    }
}

/**
 * Every field asks the keyboard for Next and ignores its action and done callbacks. The test tag
 * is the resolved hint text, so tests find fields by their translated label, and that label
 * changes with the locale.
 */
@Composable
private fun PasswordField(hint: Int, value: String, onValueChange: (String) -> Unit, error: Boolean) = InputPassword(
    hint = stringResource(hint),
    valueState = value,
    onValueChange = onValueChange,
    onAction = {},
    onDone = {},
    enabled = true,
    imeAction = ImeAction.Next,
    error = error,
    modifier = Modifier.testTag(stringResource(hint)),
)

/**
 * The spinner fills the available space and sits centered, for use while the model is still
 * unknown.
 */
@Composable
internal fun ChangeMyPasswordLoadingView() = Box(Modifier.fillMaxSize()) { LoadingView(Modifier.align(Alignment.Center)) }
