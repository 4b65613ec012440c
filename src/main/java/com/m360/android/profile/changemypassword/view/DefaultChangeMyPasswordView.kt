/*
 * Renders ChangeMyPasswordView with a default ChangePasswordUiModel and callbacks that all do
 * nothing.
 */
package com.m360.android.profile.changemypassword.view

import androidx.compose.runtime.Composable
import com.m360.mobile.profile.ui.changepassword.ChangePasswordUiModel

/**
 * Each access to the getter builds a new lambda, so no state is shared between reads.
 */
internal val defaultChangeMyPasswordView: @Composable() () -> Unit
get() = { ChangeMyPasswordView(
    model = ChangePasswordUiModel(),
    onUpdateCurrentPassword = {},
    onUpdateNewPassword = {},
    onUpdateConfirmNewPassword = {},
    onSaveClicked = {},
    onShowError = {},
) }
