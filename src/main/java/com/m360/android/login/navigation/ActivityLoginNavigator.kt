/*
 * Turns each login navigation event into a screen change: the login screen with the event's data,
 * the identity provider's URL, or the reset-password screen with its error flag and login.
 */
package com.m360.android.login.navigation

import android.app.Activity
import android.content.Intent
import com.m360.android.login.ui.login.LoginActivity
import com.m360.android.login.ui.resetpassword.ResetPasswordActivity
import com.m360.mobile.deeplink.navigation.ExternalNavigation
import com.m360.mobile.deeplink.navigation.ExternalNavigator
import com.m360.mobile.login.navigation.LoginNavigation
import com.m360.mobile.login.navigation.LoginNavigator
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf

/**
 * Opens the login screens from [activity]; the login screen replaces the whole task. The
 * identity provider's page opens through the app's [ExternalNavigator].
 */
class ActivityLoginNavigator(private val activity: Activity) : LoginNavigator, KoinComponent {
    override fun navigate(navigation: LoginNavigation) {
        when (navigation) {
            is LoginNavigation.Login -> activity.startActivity(
                LoginActivity.newIntent(
                    context = activity,
                    ssoLogoutRedirect = navigation.next,
                    showExpiredMagicLinkError = navigation.showExpiredMagicLinkError,
                    companyId = navigation.id,
                    deepLink = navigation.deepLinkUrl,
                    unsupportedUrl = navigation.unrecognizedDeepLink,
                ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK),
            )
            is LoginNavigation.Sso -> get<ExternalNavigator> { parametersOf(activity) }.navigate(ExternalNavigation.Url(navigation.url))
            is LoginNavigation.ResetPassword -> activity.startActivity(
                ResetPasswordActivity.newIntent(activity, navigation.showResetLinkError, navigation.login),
            )
        }
    }
}
