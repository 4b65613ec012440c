/*
 * Describes the first login screen in one value. state chooses the step shown, and the start
 * step's fields stay in place while another step is open.
 */
package com.m360.mobile.login.ui.login

import com.m360.mobile.util.navigation.Navigation

/**
 * The login step shown. At the start, the [email] typed and, once its login details came, the
 * [methods] it may sign in with. [forwardNavigation] is where a login leads besides home.
 */
data class LoginUiModel(
    val state: State = State.START,
    val email: String = "",
    val emailError: String? = null,
    val isLoading: Boolean = false,
    val isOffline: Boolean = false,
    val methods: LoginMethods? = null,
    val forwardNavigation: Navigation? = null,
) {
    /**
     * START is the email step; each other value matches the method the user picked.
     */
    enum class State { START, SSO, LOGIN_PASSWORD, MAGIC_LINK }
}

/** The ways the company of the email offers: its identity providers' names, the magic link. */
data class LoginMethods(val ssoNames: List<String>, val isMagicLinkAvailable: Boolean)
