package com.m360.mobile.login.ui.resetpassword

import com.m360.mobile.login.ui.LoginErrorUiModel

/** [successMessage] while the mail was sent, [error] while its banner is shown. */
data class ResetPasswordUiModel(
    val mail: String = "",
    val isLoading: Boolean = false,
    val successMessage: String? = null,
    val error: LoginErrorUiModel? = null,
)
