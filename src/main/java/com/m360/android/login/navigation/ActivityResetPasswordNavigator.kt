/*
 * Opens the reset-password screen over the given activity, telling it whether to show the
 * reset-link error.
 */
package com.m360.android.login.navigation

import android.app.Activity
import com.m360.android.login.ui.resetpassword.ResetPasswordActivity
import com.m360.mobile.login.navigation.ResetPasswordNavigation
import com.m360.mobile.login.navigation.ResetPasswordNavigator

class ActivityResetPasswordNavigator(private val activity: Activity) : ResetPasswordNavigator {
    override fun navigate(navigation: ResetPasswordNavigation) {
        activity.startActivity(ResetPasswordActivity.newIntent(activity, navigation.showResetLinkError))
    }
}
