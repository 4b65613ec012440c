/*
 * State of the change-password form, which the presenter copies on every keystroke.
 */
package com.m360.mobile.profile.ui.changepassword

/** The three typed passwords; [error] tells why the change was refused. */
data class ChangePasswordUiModel(
    val currentPassword: String = "",
    val newPassword: String = "",
    val confirmNewPassword: String = "",
    val isLoading: Boolean = false,
    val error: String? = null,
) {
    /**
     * Only emptiness is checked here; mismatch and strength are checked on submit.
     */
    val isSaveEnabled: Boolean get() = currentPassword.isNotEmpty() && newPassword.isNotEmpty() && confirmNewPassword.isNotEmpty()
}
