package com.m360.mobile.login.navigation

import com.m360.mobile.util.navigation.Navigation

sealed class LoginNavigation : Navigation() {
    /**
     * The login screen. [id] is the company of a link that needs a login, [deepLinkUrl] the link
     * to open once logged in, [unrecognizedDeepLink] a link the app could not handle, [next] the
     * SSO logout page to open over it.
     */
    data class Login(
        val isFirstLogin: Boolean = false,
        val id: String? = null,
        val deepLinkUrl: String? = null,
        val unrecognizedDeepLink: String? = null,
        val openDrawer: Boolean = false,
        val next: String? = null,
    ) : LoginNavigation()

    /** The identity provider's page at [url]. */
    data class Sso(val url: String) : LoginNavigation()
}
