/*
 * Holds the password login form. The button needs a non-blank login and a non-empty password, so a
 * password of spaces still counts, and it stays off while loading.
 */
package com.m360.mobile.login.ui.login

/** The login and password typed; [error] tells why the last login was refused. */
data class LoginPasswordUiModel(
    val login: String = "",
    val password: String = "",
    val error: String? = null,
    val isOffline: Boolean = false,
    val isLoading: Boolean = false,
    val knownLogins: List<String> = emptyList(),
) {
    val isInputPasswordButtonEnabled: Boolean get() = !isLoading && login.isNotBlank() && password.isNotEmpty()
}
