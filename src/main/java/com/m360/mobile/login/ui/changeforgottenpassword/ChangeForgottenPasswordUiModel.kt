/*
 * Holds the change-password form: the presenter copies it on each edit, and the derived flags are
 * recomputed from the fields each time they are read.
 */
package com.m360.mobile.login.ui.changeforgottenpassword

import com.m360.mobile.login.ui.LoginErrorUiModel

/** The two typed passwords; [passwordError] tells why they are refused. */
data class ChangeForgottenPasswordUiModel(
    val password1: String = "",
    val password2: String = "",
    val isLoading: Boolean = false,
    val passwordError: String? = null,
    val error: LoginErrorUiModel? = null,
) {
    val hasPasswordError: Boolean get() = passwordError != null
    val isConfirmButtonEnabled: Boolean get() = !isLoading && password1.isNotEmpty() && password2.isNotEmpty()
}
