/*
 * Login navigation targets: the login screen, an identity provider page and reset password, plus
 * standalone targets, each with its navigator, for reset from a link, for changing a forgotten
 * password and for account creation.
 */
package com.m360.mobile.login.navigation

import com.m360.mobile.util.navigation.Navigation
import com.m360.mobile.util.navigation.Navigator

/**
 * Sealed, so handling code can switch over Login, Sso and ResetPassword exhaustively.
 */
sealed class LoginNavigation : Navigation() {
    /**
     * The login screen. [id] is the company of a link that needs a login, [deepLinkUrl] the link
     * to open once logged in, [unrecognizedDeepLink] a link the app could not handle, [next] the
     * SSO logout page to open over it, [showExpiredMagicLinkError] when a magic link expired.
     */
    data class Login(
        val isFirstLogin: Boolean = false,
        val id: String? = null,
        val deepLinkUrl: String? = null,
        val unrecognizedDeepLink: String? = null,
        val openDrawer: Boolean = false,
        val next: String? = null,
        val showExpiredMagicLinkError: Boolean = false,
    ) : LoginNavigation()

    /** The identity provider's page at [url]. */
    data class Sso(val url: String) : LoginNavigation()

    /** The reset password screen, with the login typed so far. */
    data class ResetPassword(val login: String = "", val showResetLinkError: Boolean = false) : LoginNavigation()
}

/** The reset password screen opened from a link; [showResetLinkError] when the link expired. */
data class ResetPasswordNavigation(val showResetLinkError: Boolean = false) : Navigation()

/**
 * Separate from LoginNavigator because ResetPasswordNavigation is not a LoginNavigation.
 */
interface ResetPasswordNavigator : Navigator<ResetPasswordNavigation>

/** The screen that sets a new password with the [token] of a reset link. */
data class ChangeForgottenPasswordNavigation(val token: String) : Navigation()

/**
 * Each standalone target gets its own navigator type, as these targets sit outside the sealed
 * LoginNavigation.
 */
interface ChangeForgottenPasswordNavigator : Navigator<ChangeForgottenPasswordNavigation>

/** The account creation screen of a sign-up link: its [signToken] and the [route] to open after. */
data class CreateAccountNavigation(val signToken: String, val route: String?) : Navigation()

interface CreateAccountNavigator : Navigator<CreateAccountNavigation>
